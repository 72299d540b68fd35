package org.elteren.entity.result;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.result.common.LangValuePair;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.entity.type.UserDataAccessLevel;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.MailStatus;
import org.elteren.util.SystemProperties;

/**
 * User result. Several getters write to fields: null strings become "", and name and description
 * are resolved once and then cached.
 */
public class LinkUser {

	private long userId;
	private boolean admin;
	private List<LangValuePair> nameList;
	private String mail;
	private String mailAccessLevel;
	private MailStatus mailStatus;
	private String belongingTo;
	private String belongingToAccessLevel;
	private String uuid;
	private Language language;
	private String url;
	private String imageFile;
	private int downloadCount;
	private List<LangValuePair> descriptionList;
	private Date createDate;
	private Date updateDate;
	private String deleteFlag;

	private boolean following;
	private boolean available;
    private String account;
    private String name;
    private String description;
    private long popularity;
    
    private List<LinkUserProfileReference> profileReferences;

	/**
	 * @return the userId
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * @return the account
	 */
	public String getAccount() {
		// Stores "" in place of null. Until this getter runs, toString still prints the raw field,
		// which may be null.
		if (account == null) {
			account = "" ;
		}
		return account;
	}

	/**
	 * @param account the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * @return the admin
	 */
	public boolean isAdmin() {
		return admin;
	}

	/**
	 * @param admin the admin to set
	 */
	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	/**
	 * nameList has all names of a user.<br>
	 * getName gets name with proper Language.<br>
	 * If user's Language is not registered, let's use the default Language name.<br>
	 * If user's Language and the default Language are not registered, let's any name you can find.<br>
	 * @return name with the best Language
	 */
	public String getName() {
		// The resolved name is cached in the field, so the language in effect on the first call
		// decides it. Later language changes or setNameList calls do not re-resolve it; setName
		// overrides it. Lookup order is preferred language, then default language, then the first
		// entry. A blank result is resolved again on the next call.
		if (StringUtils.isEmpty(name)) {
			if (this.nameList == null || nameList.isEmpty()) {
				return "";
			}
			Language language = LinkActionContext.getPreferedLanguage();
			name = getNameByLanguage(language);
			if (StringUtils.isBlank(name)) {
				name = getNameByLanguage(Language.getDefault());
			}
			if (StringUtils.isBlank(name)) {
				name = nameList.get(0).getValue();
			}
		}
		return name;
	}
	
	/**
	 * Get User's name with proper Language.<br>
	 * nameList has all names of a user.<br>
	 * This method get only one name with user's Language.<br>
	 * @param language user's Language (ja,en,etc...)
	 */
	private String getNameByLanguage(Language language) {
		if (this.nameList == null || nameList.isEmpty()) {
			return "";
		}
		
		for (LangValuePair pair : nameList) {
			// Language codes must match exactly, including case.
			if (language.getCode().equals(pair.getLangCode())) {
				return pair.getValue();
			}
		}
		return "";
	}
	
	/**
	 * @return the nameList
	 */
	public List<LangValuePair> getNameList() {
		// Creates and keeps an empty list so callers can add to it directly.
		if (nameList == null) {
			nameList = new ArrayList<>();
		}
		return nameList;
	}

	/**
	 * @param name the nameList to set
	 */
	public void setNameList(List<LangValuePair> name) {
		this.nameList = name;
	}

	/**
	 * @return the mail
	 */
	public String getMail() {
		if (mail == null) {
			mail = "" ;
		}
		return mail;
	}

	/**
	 * @param mail the mail to set
	 */
	public void setMail(String mail) {
		this.mail = mail;
	}
	
	/**
	 * @return the mail if mail is registered
	 */
	public String getMailConfirmed() {
		// Only a SUCCESS status exposes the mail field; every other status gives "".
		if (getMailStatus() == MailStatus.SUCCESS) {
			return mail;
		} else {
			return "";
		}
	}

	/**
	 * @return the mailStatus
	 */
	public MailStatus getMailStatus() {
		// A null status is stored as NONE, so it is never null after this call.
		if (mailStatus == null) {
			mailStatus = MailStatus.NONE;
		}
		return mailStatus;
	}

	/**
	 * @param mailStatus the mailStatus to set
	 */
	public void setMailStatus(MailStatus mailStatus) {
		this.mailStatus = mailStatus;
	}

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		if (uuid == null) {
			uuid = "" ;
		}
		return uuid;
	}

	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * @return the language
	 */
	public Language getLanguage() {
		return language;
	}

	/**
	 * @param language the language to set
	 */
	public void setLanguage(Language language) {
		this.language = language;
	}
	
	/**
	 * @return language code
	 */
	public String getLangCode() {
		// If no language is set, the default language code is returned.
		if (language != null) {
			return language.getCode();
		}
		return Language.getDefault().getCode();
	}

	/**
	 * @param langCode the langCode that will set Language
	 */
	public void setLangCode(String langCode) {
		language = Language.getLanguage(langCode);
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isImageFileExist() {
		// Strips the PNG data URI prefix, so a bare "data:image/png;base64," counts as no image. A
		// null image also gives false.
		return StringUtils.isNotBlank(StringUtils.replace(getImageFile(), "data:image/png;base64,", ""));
	}
	/**
	 * @return the imageFile
	 */
	public String getImageFile() {
		return imageFile;
	}

	/**
	 * @param imageFile the imageFile to set
	 */
	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	/**
	 * @return the downloadCount
	 */
	public int getDownloadCount() {
		return downloadCount;
	}

	/**
	 * @param downloadCount the downloadCount to set
	 */
	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	/**
	 * <ul>
	 * <li>Get description of a user with LinkActionContext Language info.</li>
	 * <li>If description is empty, get the default Language description</li>
	 * <li>If description is empty, get any description</li>
	 * </ul>
	 * @return description
	 */
	public String getDescription() {
		// Same resolution order and caching as getName. Here a blank cached value triggers
		// resolution again.
		if (StringUtils.isBlank(description)) {
			if (descriptionList == null || descriptionList.isEmpty()) {
				return "";
			}
			Language language = LinkActionContext.getPreferedLanguage();
			description = getDescriptionByLanguage(language);
			if (StringUtils.isBlank(description)) {
				description = getDescriptionByLanguage(Language.getDefault());
			}
			if (StringUtils.isBlank(description)) {
				description = descriptionList.get(0).getValue();
			}
		}
		return description;
	}
	
	/**
	 * Get User's description with proper Language.<br>
	 * descriptionList has all descriptions of a user.<br>
	 * This method get only one description with user's Language arg.<br>
	 * @param language user's Language (ja,en,etc...)
	 */
	private String getDescriptionByLanguage(Language language) {
		// descriptionList must be non-null; getDescription checks this before calling.
		if (descriptionList.isEmpty()) {
			return "";
		}
		
		for (LangValuePair pair : descriptionList) {
			if (language.getCode().equals(pair.getLangCode())) {
				return pair.getValue();
			}
		}
		return "";
	}

	/**
	 * @return the descriptionList
	 */
	public List<LangValuePair> getDescriptionList() {
		return descriptionList;
	}

	/**
	 * @param descriptionList the descriptionList to set
	 */
	public void setDescriptionList(List<LangValuePair> descriptionList) {
		this.descriptionList = descriptionList;
	}

	/**
	 * @return the createDate
	 */
	public Date getCreateDate() {
		if (createDate == null) {
			return null;
		} else {
			// The dates are copied on get and set, so callers cannot change the stored value.
			return (Date)createDate.clone();
		}
	}

	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(Date createDate) {
		if (createDate == null) {
			this.createDate = null;
		} else {
			this.createDate = (Date)createDate.clone();
		}
	}

	/**
	 * @return the updateDate
	 */
	public Date getUpdateDate() {
		if (updateDate == null) {
			return null;
		} else {
			return (Date)updateDate.clone();
		}
	}

	/**
	 * @param updateDate the updateDate to set
	 */
	public void setUpdateDate(Date updateDate) {
		if (updateDate == null) {
			this.updateDate = null;
		} else {
			this.updateDate = (Date)updateDate.clone();
		}
	}

	/**
	 * @return the deleteFlag
	 */
	public String getDeleteFlag() {
		if (deleteFlag == null) {
			deleteFlag = "" ;
		}
		return deleteFlag;
	}

	/**
	 * @param deleteFlag the deleteFlag to set
	 */
	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	/**
	 * @return the following
	 */
	public boolean isFollowing() {
		return following;
	}

	/**
	 * @param following the following to set
	 */
	public void setFollowing(boolean following) {
		this.following = following;
	}

	/**
	 * @return the available
	 */
	public boolean isAvailable() {
		return available;
	}

	/**
	 * @param available the available to set
	 */
	public void setAvailable(boolean available) {
		this.available = available;
	}

	@Override
	public String toString() {
		// Calling getName here may resolve and cache the name as a side effect.
		return "LinkUser [userId=" + userId + ", account=" + account + ", name=" + getName() + "]";
	}

	/**
	 * @return the belongingTo
	 */
	public String getBelongingTo() {
		return belongingTo;
	}

	/**
	 * @param belongingTo the belongingTo to set
	 */
	public void setBelongingTo(String belongingTo) {
		this.belongingTo = belongingTo;
	}

	/**
	 * @return the belongingToAccessLevel
	 */
	public String getBelongingToAccessLevel() {
		return belongingToAccessLevel;
	}

	/**
	 * @param belongingToAccessLevel the belongingToAccessLevel to set
	 */
	public void setBelongingToAccessLevel(String belongingToAccessLevel) {
		this.belongingToAccessLevel = belongingToAccessLevel;
	}

	/**
	 * @return the mailAccessLevel
	 */
	public String getMailAccessLevel() {
		return mailAccessLevel;
	}

	/**
	 * @param mailAccessLevel the mailAccessLevel to set
	 */
	public void setMailAccessLevel(String mailAccessLevel) {
		this.mailAccessLevel = mailAccessLevel;
	}
	
	/**
	 * Check if user info of Organization Name can be public or not
	 * If organization name is set and the access level of the Organization name is public,
	 * Organization name can be public
	 * @return boolean value
	 */
	public boolean canShowBelonging() {
		// An empty but non-null belongingTo still passes. The access level must equal the PUBLIC
		// type exactly.
		if (this.belongingTo != null && this.belongingToAccessLevel != null && 
			this.belongingToAccessLevel.equals(UserDataAccessLevel.PUBLIC.getType())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Check if user info of Email can be public or not
	 * Email info can be public only if authorization of Email is public 
	 * @return boolean value
	 */
	public boolean canShowEmail() {
		// This depends only on the access level; whether a mail address is present is not checked.
		if (this.mailAccessLevel != null &&
			this.mailAccessLevel.equals(UserDataAccessLevel.PUBLIC.getType())) {
			return true;
		}
		return false;
	}

	/**
	 * @return the profileReferences
	 */
	public List<LinkUserProfileReference> getProfileReferences() {
		// A null or empty list is replaced by one placeholder from getEmptyObjectOfMe, which needs
		// a logged-in user. Otherwise, entries that are null or have an empty author are removed
		// in place. The placeholder's author is "", so a second call removes it and returns an
		// empty list.
		if (profileReferences == null || profileReferences.size() == 0) {
			profileReferences = new ArrayList<>();
			profileReferences.add(LinkUserProfileReference.getEmptyObjectOfMe());
		} else {
			Iterator<LinkUserProfileReference> it = profileReferences.iterator();
			while (it.hasNext()) {
				LinkUserProfileReference profileRef = it.next();
				if (profileRef == null || StringUtils.isEmpty(profileRef.getAuthor())) {
					it.remove();
				}
			}
		}
		
		return profileReferences;
	}

	/**
	 * @param profileReferences the profileReferences to set
	 */
	public void setProfileReferences(List<LinkUserProfileReference> profileReferences) {
		this.profileReferences = profileReferences;
	}
	
	/**
	 * Get url of user image
	 * @return url of user image
	 */
	public String getUserImageUrl() {
		// The URL is built from userId alone, whether or not an image exists.
		String imageUrl = SystemProperties.getInstance().getUserLinKDataSystemUrl() + "user/image/" + this.getUserId();
		
		return imageUrl;
	}

	public String getUserNoImageUrl() {
		String imageUrl = SystemProperties.getInstance().getUserLinKDataSystemUrl() + "img/no-user-image.png";

		return imageUrl;
	}
	
	public long getPopularity() {
		return popularity;
	}

	public void setPopularity(long popularity) {
		this.popularity = popularity;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Get URL of User
	 * @return URL of the user's account page
	 */
	public String getUserAccountUrl() {
		// This reads the account field directly, so a null account becomes "user/null" through
		// string concatenation.
		String url = SystemProperties.getInstance().getSystemUrl() + "user/" + account;
		return url;
	}

}
