package org.elteren.entity.result;

import java.util.Date;

import org.elteren.entity.param.AppId;
import org.elteren.service.entity.type.PreferenceType;

/**
 * One news feed entry. Which id and name fields are meaningful depends on newsFeedType. Every
 * field takes part in equals and hashCode.
 */
public class LinkNewsFeed {

	/**
	 * News feed type
	 * app:                 create/update application
	 * app_home:            execute application
	 * app_pref:            like/unlike application
	 * work:                create/update work
	 * work_pref:           like/unlike work
	 * file_resource:       attach resource to work
	 * follower:            follow account named "xxx"
	 * following:           followed by account named "xxx"
	 * idea:                create/update idea
	 * work_idea:           attach idea to work
	 * collaborate:         add collaborator
	 */
	public enum NewsFeedType {
		/**
		 * The text keys used for display come from getCurrentNewsFeedType, not from name().
		 * app_preference and work_preference map to shorter keys there.
		 */
		app,
		app_home,
		app_preference,
		work,
		work_preference,
		collaborate,
		file_resource,
		follower,
		following,
		idea,
		work_idea
	}

	/**
	 * News feed update date
	 */
	private Date updateDate;

	/**
	 * News feed created date
	 */
	private Date createdDate;

	/**
	 * Preference ID
	 */
	private long preferenceId;

	/**
	 * News feed type
	 */
	private NewsFeedType newsFeedType;

	/**
	 * News feed user ID
	 */
	private long userId;

	/**
	 * News feed user name
	 */
	private String userName;

	/**
	 * News feed work name
	 */
	private String workName;

	/**
	 * News feed application name
	 */
	private String appName;

	/**
	 * News feed idea name
	 */
	private String ideaName;

	/**
	 * User account name
	 */
	private String userAccountName;

	/**
	 * News feed preference type
	 */
	private PreferenceType preferenceType;

	/**
	 * News feed updater id
	 */
	private long updaterId;

	/**
	 * News feed updater name
	 */
	private String updaterName;

	/**
	 * Updater account name
	 */
	private String updaterAccountName;

	/**
	 * News feed follow-user id
	 */
	private long followUserId;

	/**
	 * News feed follow-user name
	 */
	private String followUserName;

	/**
	 * Follow-user account name
	 */
	private String followUserAccountName;

	/**
	 * News feed work id
	 */
	private long workId;

	/**
	 * News feed idea id
	 */
	private long ideaId;

	/**
	 * News feed application id
	 */
	private long appId;

	/**
	 * Get update date.
	 * @return update date
	 */
	public Date getUpdateDate() {
		return updateDate;
	}

	/**
	 * Set update date.
	 * @param updateDate update date
	 */
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * Get news feed type.
	 * @return news feed type
	 */
	public NewsFeedType getNewsFeedType() {
		return newsFeedType;
	}

	/**
	 * Set news feed type.
	 * @param newsFeedType news feed type
	 */
	public void setNewsFeedType(NewsFeedType newsFeedType) {
		this.newsFeedType = newsFeedType;
	}

	/**
	 * Get user id.
	 * @return user id
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * Set user id.
	 * @param userId user id
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Get user name.
	 * @return user name
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Set user name.
	 * @param userName user name
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Get idea id.
	 * @return idea id
	 */
	public long getIdeaId() {
		return ideaId;
	}

	/**
	 * Set idea id.
	 * @param ideaId idea id
	 */
	public void setIdeaId(long ideaId) {
		this.ideaId = ideaId;
	}

	/**
	 * Get application id.
	 * @return application id
	 */
	public long getAppId() {
		return appId;
	}

	/**
	 * Set application id.
	 * @param appId application id
	 */
	public void setAppId(long appId) {
		this.appId = appId;
	}

	/**
	 * Get preference id.
	 * @return preference id
	 */
	public long getPreferenceId() {
		return preferenceId;
	}

	/**
	 * Set preference id.
	 * @param preferenceId preference id
	 */
	public void setPreferenceId(long preferenceId) {
		this.preferenceId = preferenceId;
	}

	/**
	 * Get work name.
	 * @return work name
	 */
	public String getWorkName() {
		return workName;
	}

	/**
	 * Set work name.
	 * @param workName work name
	 */
	public void setWorkName(String workName) {
		this.workName = workName;
	}

	/**
	 * Get application name.
	 * @return application name
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * Set application name.
	 * @param appName application name
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * Get idea name.
	 * @return idea name
	 */
	public String getIdeaName() {
		return ideaName;
	}

	/**
	 * Set idea name.
	 * @param ideaName idea name
	 */
	public void setIdeaName(String ideaName) {
		this.ideaName = ideaName;
	}

	/**
	 * Get preference type.
	 * @return preference type
	 */
	public PreferenceType getPreferenceType() {
		return preferenceType;
	}

	/**
	 * Set preference type.
	 * @param preferenceType preference type
	 */
	public void setPreferenceType(PreferenceType preferenceType) {
		this.preferenceType = preferenceType;
	}

	/**
	 * Get created date.
	 * @return created date
	 */
	public Date getCreatedDate() {
		return createdDate;
	}

	/**
	 * Set created date.
	 * @param createdDate created date
	 */
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Get user account name.
	 * @return user account name
	 */
	public String getUserAccountName() {
		return userAccountName;
	}

	/**
	 * Set user account name.
	 * @param userAccountName user account name
	 */
	public void setUserAccountName(String userAccountName) {
		this.userAccountName = userAccountName;
	}

	/**
	 * Get updater id.
	 * @return updater id
	 */
	public long getUpdaterId() {
		return updaterId;
	}

	/**
	 * Set updater id.
	 * @param updaterId updater id
	 */
	public void setUpdaterId(long updaterId) {
		this.updaterId = updaterId;
	}

	/**
	 * Get updater name.
	 * @return updater name
	 */
	public String getUpdaterName() {
		return updaterName;
	}

	/**
	 * Set updater name.
	 * @param updaterName updater name
	 */
	public void setUpdaterName(String updaterName) {
		this.updaterName = updaterName;
	}

	/**
	 * Get updater account name.
	 * @return updater account name
	 */
	public String getUpdaterAccountName() {
		return updaterAccountName;
	}

	/**
	 * Set updater account name.
	 * @param updaterAccountName updater account name
	 */
	public void setUpdaterAccountName(String updaterAccountName) {
		this.updaterAccountName = updaterAccountName;
	}

	/**
	 * Get current news feed type.
	 * @see NewsFeedType
	 * @return current news feed type.
	 */
	public String getCurrentNewsFeedType() {
		// Throws NullPointerException when newsFeedType is null, because equals is called on the
		// field. A constant added to the enum without a branch here yields "".
		if (this.newsFeedType.equals(NewsFeedType.app)) {
			return "app";
		} else if (this.newsFeedType.equals(NewsFeedType.app_home)) {
			return "app_home";
		} else if (this.newsFeedType.equals(NewsFeedType.app_preference)) {
			// The returned key is shorter than the constant name: app_preference becomes
			// "app_pref".
			return "app_pref";
		} else if (this.newsFeedType.equals(NewsFeedType.work)) {
			return "work";
		} else if (this.newsFeedType.equals(NewsFeedType.work_preference)) {
			// Likewise, work_preference becomes "work_pref".
			return "work_pref";
		} else if (this.newsFeedType.equals(NewsFeedType.collaborate)) {
			return "collaborate";
		} else if (this.newsFeedType.equals(NewsFeedType.file_resource)) {
			return "file_resource";
		} else if (this.newsFeedType.equals(NewsFeedType.follower)) {
			return "follower";
		} else if (this.newsFeedType.equals(NewsFeedType.following)) {
			return "following";
		} else if (this.newsFeedType.equals(NewsFeedType.idea)) {
			return "idea";
		} else if (this.newsFeedType.equals(NewsFeedType.work_idea)) {
			return "work_idea";
		}
		return "";
	}

	/**
	 * Get Url App Id.
	 * @return url application id
	 */
	public String getUrlAppId() {

		// An id of 0 means no application and yields the placeholder "#".
		if (this.appId != 0) {
			AppId id = AppId.create(String.valueOf(this.appId));

			return id.getFormalId();
		}

		return "#";
	}

	/**
	 * Get Url Work Id.
	 * @return url work id
	 */
	public String getUrlWorkId() {

		if (this.workId != 0) {
			// Example: workId 42 gives "rdf1s42i". Only 0 maps to "#", so a negative id such as -5
			// gives "rdf1s-5i".
			return "rdf1s" + this.workId + "i";
		}

		return "#";
	}

	/**
	 * Get Url Idea Id.
	 * @return url idea id
	 */
	public String getUrlIdeaId() {
		if (this.ideaId != 0) {
			// Example: ideaId 7 gives "idea1s7i". An id of 0 gives "#".
			return "idea1s" + this.ideaId + "i";
		}

		return "#";
	}

	/**
	 * Get Work Preference Type.
	 * @return work preference type
	 */
	public String getWorkPreferenceType() {

		// A null preference type, or any value other than LIKE or UNLIKE, yields "#".
		if (preferenceType != null) {

			if (this.preferenceType == PreferenceType.LIKE) {
				return "like";
			} else if (this.preferenceType == PreferenceType.UNLIKE) {
				return "unlike";
			}
		}

		return "#";
	}

	/**
	 * Get follow user id.
	 * @return follow user id
	 */
	public long getFollowUserId() {
		return followUserId;
	}

	/**
	 * Set follow user id.
	 * @param followUserId follow user id
	 */
	public void setFollowUserId(long followUserId) {
		this.followUserId = followUserId;
	}

	/**
	 * Get follow user name.
	 * @return follow user name
	 */
	public String getFollowUserName() {
		return followUserName;
	}

	/**
	 * Set follow user name.
	 * @param followUserName follow user name
	 */
	public void setFollowUserName(String followUserName) {
		this.followUserName = followUserName;
	}

	/**
	 * Get follow user account name.
	 * @return follow user account name
	 */
	public String getFollowUserAccountName() {
		return followUserAccountName;
	}

	/**
	 * Set follow user account name.
	 * @param followUserAccountName follow user account name
	 */
	public void setFollowUserAccountName(String followUserAccountName) {
		this.followUserAccountName = followUserAccountName;
	}

	/**
	 * Get work id.
	 * @return work id
	 */
	public long getWorkId() {
		return workId;
	}

	/**
	 * Set work id.
	 * @param workId work id
	 */
	public void setWorkId(long workId) {
		this.workId = workId;
	}

	/**
	 * @see Object#hashCode()
	 * @return hash code
	 */
	@Override
	public int hashCode() {
		// Must hash exactly the fields that equals compares, or equal feeds could land in
		// different hash buckets.
		final int prime = 31;
		int result = 1;
		// Each long is folded by XOR of its high and low halves. Example: appId 4294967297 (high
		// 1, low 1) folds to 0.
		result = prime * result + (int) (appId ^ (appId >>> 32));
		result = prime * result + ((appName == null) ? 0 : appName.hashCode());
		result = prime * result + ((createdDate == null) ? 0 : createdDate.hashCode());
		result = prime * result + ((followUserAccountName == null) ? 0 : followUserAccountName.hashCode());
		result = prime * result + (int) (followUserId ^ (followUserId >>> 32));
		result = prime * result + ((followUserName == null) ? 0 : followUserName.hashCode());
		result = prime * result + (int) (ideaId ^ (ideaId >>> 32));
		result = prime * result + ((ideaName == null) ? 0 : ideaName.hashCode());
		// Enum hashCode is identity-based and can differ between JVM runs, so this hash must not
		// be stored or compared across processes.
		result = prime * result + ((newsFeedType == null) ? 0 : newsFeedType.hashCode());
		result = prime * result + (int) (preferenceId ^ (preferenceId >>> 32));
		result = prime * result + ((preferenceType == null) ? 0 : preferenceType.hashCode());
		result = prime * result + ((updateDate == null) ? 0 : updateDate.hashCode());
		result = prime * result + ((updaterAccountName == null) ? 0 : updaterAccountName.hashCode());
		result = prime * result + (int) (updaterId ^ (updaterId >>> 32));
		result = prime * result + ((updaterName == null) ? 0 : updaterName.hashCode());
		result = prime * result + ((userAccountName == null) ? 0 : userAccountName.hashCode());
		result = prime * result + (int) (userId ^ (userId >>> 32));
		result = prime * result + ((userName == null) ? 0 : userName.hashCode());
		result = prime * result + (int) (workId ^ (workId >>> 32));
		result = prime * result + ((workName == null) ? 0 : workName.hashCode());
		return result;
	}

	/**
	 * @see Object#equals(Object)
	 * @param obj object
	 * @return whether object is equals this object.
	 */
	@SuppressWarnings("checkstyle:NeedBraces")
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Comparing by getClass means an instance of a subclass never equals a plain LinkNewsFeed.
		if (getClass() != obj.getClass()) return false;
		LinkNewsFeed other = (LinkNewsFeed) obj;
		if (appId != other.appId) return false;
		if (appName == null) {
			if (other.appName != null) return false;
		} else if (!appName.equals(other.appName)) return false;
		if (createdDate == null) {
			if (other.createdDate != null) return false;
		} else if (!createdDate.equals(other.createdDate)) return false;
		if (followUserAccountName == null) {
			if (other.followUserAccountName != null) return false;
		} else if (!followUserAccountName.equals(other.followUserAccountName)) return false;
		if (followUserId != other.followUserId) return false;
		if (followUserName == null) {
			if (other.followUserName != null) return false;
		} else if (!followUserName.equals(other.followUserName)) return false;
		if (ideaId != other.ideaId) return false;
		if (ideaName == null) {
			if (other.ideaName != null) return false;
		} else if (!ideaName.equals(other.ideaName)) return false;
		// Enum constants are singletons, so reference comparison is enough here and also handles
		// nulls.
		if (newsFeedType != other.newsFeedType) return false;
		if (preferenceId != other.preferenceId) return false;
		if (preferenceType != other.preferenceType) return false;
		if (updateDate == null) {
			if (other.updateDate != null) return false;
		} else if (!updateDate.equals(other.updateDate)) return false;
		if (updaterAccountName == null) {
			if (other.updaterAccountName != null) return false;
		} else if (!updaterAccountName.equals(other.updaterAccountName)) return false;
		if (updaterId != other.updaterId) return false;
		if (updaterName == null) {
			if (other.updaterName != null) return false;
		} else if (!updaterName.equals(other.updaterName)) return false;
		if (userAccountName == null) {
			if (other.userAccountName != null) return false;
		} else if (!userAccountName.equals(other.userAccountName)) return false;
		if (userId != other.userId) return false;
		if (userName == null) {
			if (other.userName != null) return false;
		} else if (!userName.equals(other.userName)) return false;
		if (workId != other.workId) return false;
		if (workName == null) {
			if (other.workName != null) return false;
		} else if (!workName.equals(other.workName)) return false;
		return true;
	}

	/**
	 * Get application type description.
	 * @param createText the language text
	 * @param updateText the language text
	 * @return application type description.
	 */
	public String getAppTypeDescription(String createText, String updateText) {
		String connector = "";
		// same date
		if (this.createdDate.compareTo(this.updateDate) == 0) {
			connector = createText;
		} else {
			connector = updateText;
		}

		StringBuilder string = new StringBuilder();
		// Names are quoted and joined with single spaces. Example: userName u, connector c,
		// appName a gives "u" c "a". A null name shows up as "null" inside the quotes.
		string.append("\"" + userName + "\""+ " ");
		string.append(connector + " ");
		string.append("\"" + appName + "\"");
		return string.toString();
	}

	/**
	 * Get application home type description.
	 * @param createText the language text
	 * @param updateText the language text
	 * @return application home type description.
	 */
	public String getAppHomeTypeDescription(String createText, String updateText) {
		String connector = "";
		// same date
		if (this.createdDate.compareTo(this.updateDate) == 0) {
			connector = createText;
		} else {
			connector = updateText;
		}

		StringBuilder string = new StringBuilder();
		string.append("\"" + userName + "\""+ " ");
		string.append(connector + " ");
		string.append("\"" + appName + "\"");
		return string.toString();
	}

	/**
	 * Get application preference type description.
	 * @param likeText the language text
	 * @param unlikeText the language text
	 * @return application preference type description.
	 */
	public String getAppPreferenceTypeDescription(String likeText, String unlikeText) {
		String connector = "";
		// A null or unknown preference type leaves the connector empty. The result then has two
		// adjacent spaces, as in "u"  "a".
		if (this.preferenceType == PreferenceType.LIKE) {
			connector = likeText;
		} else if (this.preferenceType == PreferenceType.UNLIKE) {
			connector = unlikeText;
		}

		StringBuilder string = new StringBuilder();
		string.append("\"" + userName + "\""+ " ");
		string.append(connector + " ");
		string.append("\"" + appName + "\"");
		return string.toString();
	}

	/**
	 * Get work type description.
	 * @param createText the language text
	 * @param updateText the language text
	 * @return work type description.
	 */
	public String getWorkTypeDescription(String createText, String updateText) {
		String connector = "";
		// same date
		if (this.createdDate.compareTo(this.updateDate) == 0) {
			connector = createText;
		} else {
			connector = updateText;
		}

		StringBuilder string = new StringBuilder();
		string.append("\"" + userName + "\""+ " ");
		string.append(connector + " ");
		string.append("\"" + workName + "\"");
		return string.toString();
	}

	/**
	 * Get work preference type description.
	 * @param likeText the language text
	 * @param unlikeText the language text
	 * @return work preference type description.
	 */
	public String getWorkPreferenceTypeDescription(String likeText, String unlikeText) {
		String connector = "";
		// An unmatched preference type leaves an empty connector and a double space.
		if (this.preferenceType == PreferenceType.LIKE) {
			connector = likeText;
		} else if (this.preferenceType == PreferenceType.UNLIKE) {
			connector = unlikeText;
		}

		StringBuilder string = new StringBuilder();
		string.append("\"" + userName + "\""+ " ");
		string.append(connector + " ");
		string.append("\"" + workName + "\"");
		return string.toString();
	}

	/**
	 * Get collaborator type description.
	 * @param addedText the language text
	 * @param forText   the language text
	 * @param suffixText the language text
	 * @return collaborator type description.
	 */
	public String getCollaboratorTypeDescription(String addedText, String forText, String suffixText) {
		StringBuilder string = new StringBuilder();

		// Here updaterName is the actor and userName is the added collaborator. Example: "p" added
		// "u" for "w" s. suffixText ends the string with no trailing space.
		string.append("\"" + updaterName + "\""+ " ");
		string.append(addedText + " ");
		string.append("\"" + userName + "\""+ " ");
		string.append(forText + " ");
		string.append("\"" + workName + "\""+ " ");
		string.append(suffixText);

		return string.toString();
	}

	/**
	 * Get file resource type description.
	 * @param createText the language text
	 * @return file resource type description.
	 */
	public String getFileResourceTypeDescription(String createText) {
		// Only one text is used, with no create or update distinction and no date access, so null
		// dates are harmless here.
		StringBuilder string = new StringBuilder();
		string.append("\"" + userName + "\""+ " ");
		string.append(createText + " ");
		string.append("\"" + workName + "\"");
		return string.toString();
	}

	/**
	 * Get follower type description.
	 * @param addedText the language text
	 * @param forText   the language text
	 * @return follower type description.
	 */
	public String getFollowerTypeDescription(String addedText, String forText) {
		StringBuilder string = new StringBuilder();

		// Output is "u" addedText "f" forText, with forText last and no trailing space.
		string.append("\"" + userName + "\""+ " ");
		string.append(addedText + " ");
		string.append("\"" + followUserName + "\"" + " ");
		string.append(forText);
		return string.toString();
	}

	/**
	 * Get following type description.
	 * @param addedText the language text
	 * @param forText   the language text
	 * @return following type description.
	 */
	public String getFollowingTypeDescription(String addedText, String forText) {
		StringBuilder string = new StringBuilder();

		// Same layout as the follower description. Which user is which depends only on how
		// userName and followUserName were filled.
		string.append("\"" + userName + "\""+ " ");
		string.append(addedText + " ");
		string.append("\"" + followUserName + "\"" + " ");
		string.append(forText);
		return string.toString();
	}

	/**
	 * Get idea type description.
	 * @param createText the language text
	 * @param updateText the language text
	 * @return idea type description.
	 */
	public String getIdeaTypeDescription(String createText, String updateText) {
		String connector = "";
		// same date
		if (this.createdDate.compareTo(this.updateDate) == 0) {
			connector = createText;
		} else {
			connector = updateText;
		}

		StringBuilder string = new StringBuilder();
		string.append("\"" + userName + "\""+ " ");
		string.append(connector + " ");
		string.append("\"" + ideaName + "\"");
		return string.toString();
	}

	/**
	 * Get work idea type description.
	 * @param usedText the language text
	 * @param ideaText the language text
	 * @return work idea type description.
	 */
	public String getWorkIdeaTypeDescription(String usedText, String ideaText) {
		StringBuilder string = new StringBuilder();
		// Example: "u" usedText "w" ideaText "i". Null names appear as "null" inside the quotes.
		string.append("\"" + userName + "\""+ " ");
		string.append(usedText + " ");
		string.append("\"" + workName + "\"" + " ");
		string.append(ideaText + " ");
		string.append("\"" + ideaName + "\"");
		return string.toString();
	}
}
