package org.elteren.logic.user;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.common.entity.type.SortOption;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.result.common.LangValuePair;
import org.elteren.entity.result.common.LinkUserMessage;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.entity.type.UserMessageType;
import org.elteren.logic.WorkUserLogic;
import org.elteren.logic.common.UserMessageLogic;
import org.elteren.service.accessor.db.DeleteUserAccessor;
import org.elteren.service.accessor.db.DeleteUserDescriptionAccessor;
import org.elteren.service.accessor.db.DeleteUserImageAccessor;
import org.elteren.service.accessor.db.DeleteUserNameAccessor;
import org.elteren.service.accessor.db.DeleteUserOpenIdAccessor;
import org.elteren.service.accessor.db.LocalizeOrganizerAccessor;
import org.elteren.service.accessor.db.UserAccessor;
import org.elteren.service.accessor.db.UserDescriptionAccessor;
import org.elteren.service.accessor.db.UserImageAccessor;
import org.elteren.service.accessor.db.UserNameAccessor;
import org.elteren.service.accessor.db.UserOpenIdAccessor;
import org.elteren.service.accessor.db.WorkPreferenceAccessor;
import org.elteren.service.accessor.db.WorkUserAccessor;
import org.elteren.service.entity.db.DeleteUser;
import org.elteren.service.entity.db.DeleteUserImage;
import org.elteren.service.entity.db.DeleteUserOpenId;
import org.elteren.service.entity.db.LocalizeOrganizer;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.UserDescription;
import org.elteren.service.entity.db.UserImage;
import org.elteren.service.entity.db.UserName;
import org.elteren.service.entity.db.UserOpenId;
import org.elteren.service.entity.db.WorkPreference;
import org.elteren.service.entity.db.WorkUser;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.PreferenceType;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.service.util.ImageNotFoundException;
import org.elteren.service.util.ThumbNail;
import org.elteren.statistic.service.multithread.manager.UserStatisticManager;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.DomainUtils;
import org.elteren.util.UserMessageProperties;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class of business logic of user
 *
 */
@Component
public class UserLogic {
	
	/** Logger instance */
	private static final Logger LOGGER = Logger.getLogger(UserLogic.class);
	
	/** image size */
	private static final int IMAGE_SIZE = 200;
	
	@Autowired private UserCommonLogic 	userCommonLogic;
	@Autowired private UserNameLogic 	userNameLogic;
	@Autowired private UserDescriptionLogic  userDescriptionLogic;
	@Autowired private WorkUserLogic workUserLogic;
	/**
	 * get user entity by user id 
	 * 
	 * @param userId User id
	 * @return User entity
	 */
	public static User getUserById(long userId){
		
		// A fresh accessor per call; returns whatever findByUserId gives for a missing id, which
		// callers here treat as null.
		UserAccessor userAccessor = new UserAccessor();
		
		return userAccessor.findByUserId(userId);
	}

	private void mergeUser(User user){
		
		UserAccessor userAccessor = new UserAccessor();
		
		// Every save normalizes the account, so a null account is replaced by a random one and
		// disallowed characters become "_" before the merge.
		user.setAccount(generateValidUserAccount(user.getAccount()));
		
		userAccessor.merge(user);
	}
	
	/**
	 * Archives the user row into DeleteUser before removing it, so the copy exists once the
	 * original is gone; the statistics manager is told only after the delete.
	 */
	private void deleteUser(User user){
		
		UserAccessor userAccessor = new UserAccessor();
		
		DeleteUserAccessor deleteUserAccessor = new DeleteUserAccessor();
		
		DeleteUser deleteUser = new DeleteUser();
		
		deleteUser.setDeleteUserId(user.getId());
		
		deleteUser.setName(user.getName());
		deleteUser.setAccount(user.getAccount());
		deleteUser.setMail(user.getMail());
		deleteUser.setMailStatus(user.getMailStatus());
		deleteUser.setUuid(user.getUuid());
		deleteUser.setUrl(user.getUrl());
		deleteUser.setLangCode(user.getLangCode());
		
		deleteUser.setDownloadCount(user.getDownloadCount());
		deleteUser.setFileCount(user.getFileCount());
		deleteUser.setDescription(user.getDescription());
		
		deleteUser.setCreateDate(user.getCreateDate());
		deleteUser.setUpdateDate(user.getUpdateDate());
		deleteUser.setDeleteFlag(user.getDeleteFlag());
		
		// The archive merge must come before the delete; the values are read from the entity that
		// is about to be removed.
		deleteUserAccessor.merge(deleteUser);
		
		userAccessor.delete(user);
		
		UserStatisticManager.deleteUser();
		
	}
	/**
	 * update the user entity from the given user bean.
	 * 
	 * @param linkUser user bean
	 * @return updated user entity
	 */
	public User updateLinkUserBase(LinkUser linkUser){
		
		return updateUser(linkUser);
	}
	
	/**
	 * Random type 4 UUID as a 36-character string with hyphens.
	 */
	public String generateUuid(){
		return UUID.randomUUID().toString();
	}

	/**
	 * Returns null when the bean is null or no user has its id. Names and descriptions are not
	 * touched here; only the base row fields below are copied.
	 */
	private User updateUser(LinkUser linkUser) {
		if (linkUser == null) {
			return null;
		}
		
		User user = getUserById(linkUser.getUserId());
		if (user == null) {
			return null;
		}

		user.setAccount(linkUser.getAccount());
		user.setMail(linkUser.getMail());
		// The bean's mail status must be non-null, since toString is called on it.
		user.setMailStatus(linkUser.getMailStatus().toString());
		
		user.setLangCode(linkUser.getLangCode());
		
		user.setUuid(linkUser.getUuid());
		user.setUrl(linkUser.getUrl());
		
		// The update date is taken from the bean as given, not set to the current time.
		user.setUpdateDate(linkUser.getUpdateDate());
		user.setDeleteFlag(linkUser.getDeleteFlag());
		
		user.setMailAccessLevel(linkUser.getMailAccessLevel());
		user.setBelongingTo(linkUser.getBelongingTo());
		user.setBelongingToAccessLevel(linkUser.getBelongingToAccessLevel());
		
		mergeUser(user);
		
		return user;
	}
	
	/**
	 * check image file and update user image in db
	 * 
	 * @param userId user id
	 * @param file image file
	 */
	public void mergeUserImage(long userId, File file) {

		try {

			// The image is scaled to IMAGE_SIZE and Base64-encoded before anything is stored.
			String imgBase64String = ThumbNail.getBase64(file, IMAGE_SIZE);
			
			UserImageAccessor userImageAccessor = new UserImageAccessor();
			// The merge runs even when the encoded string is blank; only the message cleanup below
			// depends on it being non-blank.
			userImageAccessor.merge(userId, imgBase64String);

			if (StringUtils.isNotBlank(imgBase64String)) {

				// The message is removed for the logged-in user, not for userId.
				UserMessageLogic.deleteMessageOnExist(UserMessageType.VALIDATE_USER_IMAGE, CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId());
			}

		} catch(ImageNotFoundException e) {
			// With no image found, a VALIDATE_USER_IMAGE message carrying the profile URL of the
			// current domain is recorded for the logged-in user, and nothing is stored.
			String domainId = LinkActionContext.getDomainId();
			LinkDomain linkDomain = DomainUtils.getLinkDomainById(domainId);
			
			String url = UserMessageProperties.getInstance().
					getUserProfileUrl(linkDomain.getName());
			List<String> list = new ArrayList<String>();
			list.add(url);
			
			UserMessageLogic.mergeMessage(UserMessageType.VALIDATE_USER_IMAGE, 
					CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId(), list);
			
			LOGGER.error(e.getMessage(), e);
			
		}
	}
	
	/**
	 * Get prefered user list
	 * @param workId work id
	 * @param type preference type
	 * @param index index
	 * @return linkUserList
	 */
	public List<LinkUser> getPreferUserList(long workId, PreferenceType type, Index index){
		
		WorkPreferenceAccessor workPreferenceAccessor = new WorkPreferenceAccessor();
		UserAccessor userAccessor = new UserAccessor();
		
		// All preferences of the work are loaded with a default Index and filtered by type in
		// memory; the caller's index paginates only the user lookup below.
		List<WorkPreference> workPreferenceList = workPreferenceAccessor.findListByWorkId(workId, new Index());
		
		List<Long> userIdList = new ArrayList<Long>();
		
		for (WorkPreference workPreference : workPreferenceList) {
			if (type == workPreference.getType()) {
				userIdList.add(workPreference.getUser().getId());
			}
		}
		
		// Result order follows findByUserIdList, not the order of the preferences.
		List<User> userList = userAccessor.findByUserIdList(userIdList, index);
		
		List<LinkUser> result = new ArrayList<LinkUser>();
		for (User user : userList) {
			result.add(userCommonLogic.getLinkUserByUser(user));
		}
		
		return result;
	}
	/**
	 * get linkuser bean by provider userId and provider Id 
	 * 
	 * @param providerUserId provider user id
	 * @param providerId provider id
	 * 
	 * @return linkUser bean
	 */
	
	public LinkUser getLinkUserByOpenId(String providerUserId,int providerId){
		
		User user = getUserByOpenId(providerUserId,providerId);
		
		// When no open id matches, null is passed on to getLinkUserByUser.
		return userCommonLogic.getLinkUserByUser(user);
	}
	
	/**
	 * get  userBean from LinKDataSessionUser
	 * 
	 * @param user login user
	 * 
	 * @return LinkUser bean
	 */
	public LinkUser getLinkUserBySessionUser(LinKDataSessionUser user){
		
		// Only id, account and one name are filled; the name is tagged with the preferred language
		// whatever language it is written in.
		LinkUser result = new LinkUser();
		
		result.setUserId(user.getId());
		result.setAccount(user.getAccount());
		
		LangValuePair name = new LangValuePair();
		name.setLangCode(LinkActionContext.getPreferedLanguage().getCode());
		name.setValue(user.getName());
		result.getNameList().add(name);
		
		return result;
	}
	
	/**
	 * get user entity by openId
	 * 
	 * @param providerUserId openId's id 
	 * @param providerId provider Id
	 * @return user user entity
	 */
	public User getUserByOpenId(String providerUserId,int providerId){
		
		UserOpenIdAccessor userOpenIdAccessor = new UserOpenIdAccessor(); 
		
		UserOpenId userOpenId = userOpenIdAccessor.findByProviderIdAndProviderUserId(providerId, providerUserId);
		
		User user = null;
		
		// Null when no open id row matches or its user no longer exists.
		if (userOpenId != null) {
			
			user = getUserById(userOpenId.getUserId());
		}
		
		return user; 
	}

	/**
	 * get user list order by file count
	 * 
	 * @param option sort option
	 * @param sortOrder accending or descending
	 * @param index pagination
	 * @return UserList
	 */
	public List<LinkUser> getUserListbyFileCount(SortOption option,SortOrder sortOrder,Index index){
		
		UserAccessor userAccessor = new UserAccessor();
		
		List<User> list = userAccessor.getUserListByFileCount(option.getOption(), sortOrder, index);
		
		List<LinkUser> userList = new ArrayList<LinkUser>();
		
		for (User user : list) {
			userList.add(userCommonLogic.getLinkUserByUser(user));
		}
		
		return userList;
	}
	
	/**
	 * get user list ordered by the given option
	 * 
	 * @param option sort option
	 * @param sortOrder accending or descending
	 * @param index pagination
	 * @return UserList
	 */
	public List<LinkUser> getUserList(String option,SortOrder sortOrder,Index index){
		
		UserAccessor userAccessor = new UserAccessor();
		
		List<User> list = userAccessor.getUserList(option, sortOrder, index);
		
		List<LinkUser> userList = new ArrayList<LinkUser>();
		
		for (User user : list) {
			userList.add(userCommonLogic.getLinkUserByUser(user));
			
			
		}
		
		return userList;
	}
	
	/**
	 * update user download count
	 * 
	 * @param  workId work id
	 * 
	 */
	public void updateUserDownloadCount(long workId){
		
		WorkUserAccessor workUserAccessor = new WorkUserAccessor();
		List<WorkUser> workUserList = workUserAccessor.findByWorkId(workId);

		// Each linked user gets +1 and is saved separately; entries without a user are skipped.
		for (WorkUser workUser : workUserList) {
			User user = workUser.getUser(); 
			if (user != null) {
				int count = user.getDownloadCount();
				user.setDownloadCount(count+1);
				mergeUser(user);
			}
		}
	}
	
	/**
	 * update user upload count
	 * 
	 * @param  workId work id
	 * @param  increase true to increase, false to decrease
	 * 
	 */
	public void updateUserFileCount(long workId, boolean increase){
		
		WorkUserAccessor workUserAccessor = new WorkUserAccessor();
		
		List<WorkUser> workUserList = workUserAccessor.findByWorkId(workId);
		
		// Each linked user's count moves by one in the given direction; entries without a user are
		// skipped.
		for (WorkUser workUser : workUserList) {
			User user = workUser.getUser(); 
			if (user != null) {
				int count = user.getFileCount();
				if (increase) {
					count++;
				} else {
					count--;
				}
				user.setFileCount(count);
				mergeUser(user);
			}
		}
	}
	
	/**
	 * get user name list by  user id 
	 * 
	 * @param userId user id
	 * @param oldName User name
	 * @return User name list
	 */
	public static List<LangValuePair> getUserNameListByUserId(long userId, String oldName){

		UserNameAccessor userNameAccessor = new UserNameAccessor();
		
		List<UserName> userNameList = userNameAccessor.findByUserId(userId);
		
		List<LangValuePair> list = new ArrayList<LangValuePair>();
		
		// With no stored names, a name is seeded from the account in the preferred language and
		// persisted, so later calls take the loop below. The passed oldName is ignored in this
		// branch, and the user must exist.
		if (userNameList.isEmpty()) {
			User user = getUserById(userId);
			oldName = user.getAccount();
			
			Language language = LinkActionContext.getPreferedLanguage();
			
			LangValuePair pair = new LangValuePair();
			pair.setLangCode(language.getCode());
			pair.setValue(oldName);
			list.add(pair);
			
			saveUserName(userId,oldName,language.getCode());
			
			return list;
		}
		
		for (UserName userName : userNameList) {
			
			LangValuePair pair =null;
			
			// Entries whose language code Language does not know are dropped, so the list can be
			// empty even when rows exist.
			if(Language.hasLanguage(userName.getLangCode())){
				pair = new LangValuePair();
				pair.setLangCode(userName.getLangCode());
				pair.setValue(userName.getName());
				list.add(pair);
			}
		}
		
		return list;
	}

	private static void  saveUserName(long userId,String oldName,String langCode){
		
		UserNameAccessor userNameAccessor = new UserNameAccessor();
		
		UserName userName = new UserName();
		
		userName.setUserId(userId);
		userName.setLangCode(langCode);
		userName.setName(oldName);
		
		userName.setCreateDate(new Date());
		userName.setUpdateDate(new Date());
		userName.setDeleteFlag("");
		
		userNameAccessor.merge(userName);
	}
	/**
	 * get user description list by  user id 
	 * 
	 * @param userId user id
	 * @param oldDescription User description
	 * @return User description list
	 */
	public static List<LangValuePair> getUserDescriptionListByUserId(long userId, String oldDescription){
		
		UserDescriptionAccessor userDescriptionAccessor = new UserDescriptionAccessor();
		
		List<UserDescription> userDescriptionList = userDescriptionAccessor.findByUserId(userId);
		
		List<LangValuePair> list = new ArrayList<LangValuePair>();
		
		// With no stored descriptions, oldDescription is seeded as given, possibly null, in the
		// preferred language and persisted.
		if (userDescriptionList.isEmpty()) {
			
			Language language = LinkActionContext.getPreferedLanguage();
			
			LangValuePair pair = new LangValuePair();
			pair.setLangCode(language.getCode());
			pair.setValue(oldDescription);
			list.add(pair);
			saveUserDescription(userId,oldDescription,language.getCode());
			return list;
		}
		
		for (UserDescription userDescription : userDescriptionList) {
			
			LangValuePair pair =null;
			// Unknown language codes are skipped as for names.
			if(Language.hasLanguage(userDescription.getLangCode())){
				pair = new LangValuePair();
				pair.setLangCode(userDescription.getLangCode());
				pair.setValue(userDescription.getDescription());
				list.add(pair);
			}
		}
		
		return list;
	}
	
	private static void  saveUserDescription(long userId,String description,String langCode){
		
		UserDescriptionAccessor userDescriptionAccessor = new UserDescriptionAccessor();
		
		UserDescription userDescription = new UserDescription();
		
		userDescription.setUserId(userId);
		userDescription.setLangCode(langCode);
		userDescription.setDescription(description);
		
		userDescription.setCreateDate(new Date());
		userDescription.setUpdateDate(new Date());
		userDescription.setDeleteFlag("");
		
		userDescriptionAccessor.merge(userDescription);
	}
	/**
	 * get user image with flag by user Id
	 * 
	 * @param userId user id
	 * @return image with flag data 
	 */
	public static String getUserImageBase64WithTypeFlagByUserId(long userId){
		
		// Prefixes the stored Base64 as a PNG data URI; with no image row the prefix comes back
		// with an empty payload.
		return "data:image/png;base64,"+getUserImageBase64ByUserId(userId);
	}
	
	/**
	 * get user image by user id
	 * 
	 * @param userId user Id
	 * @return image data 
	 */
	public static String getUserImageBase64ByUserId(long userId){
		
		UserImageAccessor userImageAccessor = new UserImageAccessor();
		
		UserImage userImage = userImageAccessor.findByUserId(userId);
		
		// Empty string, not null, when the user has no image row.
		String result = "";
		
		if (userImage != null) {
			
			result = userImage.getImage();
		}
		
		return result;
	}

	/**
	 * generate a random account of ten capital letters when none is given,
	 * and replace characters not allowed in an account with "_"
	 */
	private String generateValidUserAccount(String account){
		
		// Builds ten letters from 65 + 0..25, i.e. 'A'..'Z'; a draw of 0 gives 'A', 25 gives 'Z'.
		// Such accounts never contain the characters replaced below.
		if (account == null) {
			account = "";
			Random rnd = new Random();
			
			for(int b=0;b<10;b++) {
				int ran = rnd.nextInt(26);
				int a = 65 + ran;
				account += (char) a;
		    }
		}
		
		// Replaces ! ' / @ : ? [ ^ { ~ and space with "_"; "a b@c" becomes "a_b_c". Other
		// characters pass through unchanged.
		return account.replaceAll("[\\!\\'\\/\\@\\:\\?\\[\\^\\{\\~\\ ]", "_");
	}
	
	/**
	 * get user by user account
	 * @param account user account
	 * @return User user
	 */
	public User getUserByAccount(String account) {
		
		UserAccessor userAccessor = new UserAccessor();
		
		return userAccessor.findByUserAccount(account);
	}
	
	/**
	 * @param userId user id
	 * @param language language
	 * @param index pagination
	 * @return userMessageList
	 */
	public List<LinkUserMessage> getAvailableUserMessageListCodeFillter(long userId,Language language ,Index index){
		return UserMessageLogic.getAvailableUserMessageListCodeFillter(userId, 106L, language, index);
	}
	
	/**
	 * delete user
	 * 
	 * @param linkUser
	 */
	public void deleteUser(LinkUser linkUser){
		
		
		// linkUser must refer to an existing user; the id is read from the loaded entity.
		User user = getUserById(linkUser.getUserId());
		
		// Name, description, image and open id rows go first; the user row is archived and removed
		// last.
		deleteUserName(user.getId());
		deleteUserDescription(user.getId());
		deleteUserImage(user.getId());
		deleteUserOpenId(user.getId());
		deleteUser(user);
		
	}
	
	/**
	 * check user is allowed to page edit
	 * 
	 * @param userId user id
	 * @param langCode langCode
	 * @return true if user is allowed to page edit
	 */
	public boolean isAllowToPageEdit(long userId,String langCode){
		
		LocalizeOrganizerAccessor accessor = new LocalizeOrganizerAccessor();
		LocalizeOrganizer localizeOrganizer = accessor.findById(userId, langCode);
		
		// Allowed exactly when an organizer row exists for this user and language.
		return localizeOrganizer != null;
	}
	
	private void deleteUserOpenId(long id){
		
		DeleteUserOpenIdAccessor accessor = new DeleteUserOpenIdAccessor();
		
		// Only the single row returned by findByUserId is deleted.
		DeleteUserOpenId openId = accessor.findByUserId(id);
		
		if (openId != null) {
			accessor.delete(openId);
		}
	}
	
	private void deleteUserName(long userId){
		
		DeleteUserNameAccessor accessor = new DeleteUserNameAccessor();
	
		accessor.deleteByUserId(userId);
		
	}
	private void deleteUserDescription(long userId){
		DeleteUserDescriptionAccessor accessor = new DeleteUserDescriptionAccessor();
		
		accessor.deleteByUserId(userId);
	}
	
	private void deleteUserImage(long userId){
		
		DeleteUserImageAccessor accessor = new DeleteUserImageAccessor();
		
		// Only the single image row returned is deleted; nothing happens when there is none.
		DeleteUserImage userImage = accessor.findByUserId(userId);
		
		if (userImage != null) {
			
			accessor.delete(userImage);
		}
		
	}
	
	/**
	 * get UserName list by term
	 * @param term term
	 * 
	 * @return UserNameList
	 */
	public List<UserName> getUserNameListByTerm(String term){
		
		
		UserNameAccessor accessor = new UserNameAccessor();
		
		return accessor.findByUserNameTerm(term);
		
	}
	
	/**
	 * get User list by Account Term
	 * @param term term
	 * 
	 * @return userList
	 */
	public List<User> getUserNameListByAccountTerm(String term){
		
		UserAccessor userAccessor = new UserAccessor();
		
		List<User> userList = userAccessor.getUsersByAccountTerm(term);
		
		return userList;
	}
}
