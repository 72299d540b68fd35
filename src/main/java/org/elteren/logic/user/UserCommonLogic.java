/*
 * Builds LinkUser view objects from stored User rows. It looks users up by id, account or mail
 * through a lazily created UserAccessor, then fills names, descriptions and profile references
 * from other accessors. getLinkUserByUser is the shared converter; the lookups differ in what they
 * return when no user exists. It also picks a user's name for the current page language and builds
 * home page URLs from the system URL.
 */
package org.elteren.logic.user;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.result.LinkUserProfileReference;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.accessor.db.UserAccessor;
import org.elteren.service.accessor.db.UserNameAccessor;
import org.elteren.service.accessor.db.UserProfileReferenceAccessor;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.UserName;
import org.elteren.service.entity.db.UserProfileReference;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.Admin;
import org.elteren.service.entity.type.MailStatus;
import org.elteren.util.SystemProperties;
import org.springframework.stereotype.Component;

@Component
public class UserCommonLogic {
	private static final Logger LOGGER = Logger.getLogger(UserCommonLogic.class);

	/**
	 * Created by getUserAccessor on first use and reused by this instance afterwards.
	 */
	private UserAccessor userAccessor;

	public static String getUserHomePage(String account) {

		// No separator is added between the system URL and the path. For example, account abc
		// yields the system URL immediately followed by user/abc.
		return SystemProperties.getInstance().getSystemUrl() + "user/" + account;
	}

	/**
	 * 根据用户id获取用户信息
	 * 
	 * @param userId
	 */
	public LinkUser getUserByUserId(long userId) {
		userAccessor = getUserAccessor();
		User user = userAccessor.findByUserId(userId);
		if (user != null) {
			return getLinkUserByUser(user);
		}
		// A missing id returns a fresh LinkUser whose available flag is not set here. By contrast,
		// the account and mail lookups go through getLinkUserByUser, which marks a missing user
		// unavailable.
		return new LinkUser();
	}

	/**
	 * 根据账号获取用户信息
	 * 
	 * @param account
	 */
	public LinkUser getLinkUserByAccount(String account) {

		userAccessor = getUserAccessor();
		User user = userAccessor.findByUserAccount(account);
		return getLinkUserByUser(user);
	}

	/**
	 * 根据邮箱地址获取用户信息
	 * 
	 * @param collaborator
	 *            mail address
	 */
	public LinkUser getLinkUserByMail(String collaborator) {

		userAccessor = getUserAccessor();
		User user = userAccessor.findByUserMail(collaborator);

		return getLinkUserByUser(user);
	}

	/**
	 * Returns one name per UserName row, in the accessor's order, with no language filtering.
	 */
	public List<String> getUserNameList(long id) {

		UserNameAccessor nameAccessor = new UserNameAccessor();
		List<UserName> userNameList = nameAccessor.findByUserId(id);
		List<String> nameList = new ArrayList<String>();
		for (UserName userName : userNameList) {
			nameList.add(userName.getName());
		}
		return nameList;
	}

	/**
	 * 取得对应当前语言的用户姓名
	 * 
	 * @param userId
	 */
	public String getUserNameByCurrentLanguage(long userId) {

		String name = null;
		UserNameAccessor nameAccessor = new UserNameAccessor();
		List<UserName> userNameList = nameAccessor.findByUserId(userId);
		if (userNameList != null && userNameList.size() > 0) {
			for (UserName userName : userNameList) {
				// When several rows match the page language, the last match wins.
				if (userName.getLangCode().trim().equals(LinkActionContext.getPageLanguage().getCode().trim())) {
					name = userName.getName();
				}
			}

			// If no row matches, or the match is blank, the first row's name is used. For example,
			// rows en and ja with page language de return the en name.
			if (StringUtils.isBlank(name)) {
				name = userNameList.get(0).getName();
			}

			return name;
		}
		// A null or empty name list gives an empty string rather than null.
		return "";
	}

	/**
	 * 根据用户信息获取用户
	 * 
	 * @param user
	 */
	public LinkUser getLinkUserByUser(User user) {

		LinkUser linkUser = new LinkUser();

		// A null user yields a LinkUser marked unavailable with no other fields set.
		if (user == null) {
			linkUser.setAvailable(false);
			return linkUser;
		}

		linkUser.setUserId(user.getId());
		linkUser.setAccount(user.getAccount());
		linkUser.setAdmin(Admin.YES.equals(user.getAdmin()));
		// UserLogic receives the user's own name, and below the description, along with the id to
		// build each list.
		linkUser.setNameList(UserLogic.getUserNameListByUserId(user.getId(), user.getName()));
		linkUser.setMail(user.getMail());
		linkUser.setLangCode(user.getLangCode());
		linkUser.setMailStatus(MailStatus.getStatus(user.getMailStatus()));
		linkUser.setUuid(user.getUuid());
		linkUser.setUrl(user.getUrl());
		linkUser.setDownloadCount(user.getDownloadCount());
		linkUser.setPopularity(user.getPopularity());
		linkUser.setDescriptionList(UserLogic.getUserDescriptionListByUserId(user.getId(), user.getDescription()));
		linkUser.setAvailable(true);
		linkUser.setMailAccessLevel(user.getMailAccessLevel());
		linkUser.setBelongingTo(user.getBelongingTo());
		linkUser.setBelongingToAccessLevel(user.getBelongingToAccessLevel());

		// Runs last, after userId is set on linkUser, because getUserProfileReferences queries by
		// that id and links each reference back to this same object.
		linkUser.setProfileReferences(getUserProfileReferences(linkUser));

		return linkUser;
	}

	/**
	 * 同上，多个用户
	 * 
	 * @param userList
	 */
	public List<LinkUser> getLinkUsersByUserList(List<User> userList) {
		// Returns null, not an empty list, for null or empty input. Otherwise it returns one
		// LinkUser per entry in input order, and a null entry becomes an unavailable LinkUser.
		List<LinkUser> linkUserList = null;
		if (userList != null && userList.size() > 0) {
			linkUserList = new ArrayList<LinkUser>();
			for (User user : userList) {
				LinkUser linkUser = getLinkUserByUser(user);
				linkUserList.add(linkUser);
			}
		}
		return linkUserList;
	}

	public List<LinkUserProfileReference> getUserProfileReferences(LinkUser user) {

		List<LinkUserProfileReference> linkUserProfileRefs = new ArrayList<>();

		// A freshly constructed Index is passed, so the query runs with that Index's default
		// settings.
		List<UserProfileReference> userProfRefs = getUserProfileReferenceAccessor().findByUserId(user.getUserId(), new Index());

		for (UserProfileReference userProfileRef : userProfRefs) {
			LinkUserProfileReference linkUserProfRef = new LinkUserProfileReference();

			linkUserProfRef.setAuthor(userProfileRef.getAuthor());
			linkUserProfRef.setJournalIssue(userProfileRef.getJournalIssue());
			linkUserProfRef.setJournalPage(userProfileRef.getJournalPage());
			linkUserProfRef.setJournalTitle(userProfileRef.getJournalTitle());
			linkUserProfRef.setJournalVolume(userProfileRef.getJournalVolume());
			linkUserProfRef.setNote(userProfileRef.getNote());
			linkUserProfRef.setReferenceId(userProfileRef.getReferenceId());
			linkUserProfRef.setTitle(userProfileRef.getTitle());
			linkUserProfRef.setUrl(userProfileRef.getUrl());
			linkUserProfRef.setUser(user);

			linkUserProfileRefs.add(linkUserProfRef);
		}

		return linkUserProfileRefs;
	}

	private UserProfileReferenceAccessor getUserProfileReferenceAccessor() {
		// Unlike getUserAccessor, this makes a new accessor on every call.
		return new UserProfileReferenceAccessor();
	}

	/**
	 * get instance of user accessor
	 * 
	 * @return instance of user accessor
	 */
	private UserAccessor getUserAccessor() {
		if (userAccessor == null) {
			userAccessor = new UserAccessor();
		}
		return userAccessor;
	}
}
