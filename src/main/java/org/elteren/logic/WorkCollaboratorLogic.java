/*
 * Manages the links between works and collaborator users, stored as WorkUser rows. Reads go
 * through a WorkUserAccessor, and getCollaborator turns each row into a LinkCollaborator by adding
 * user details from UserCommonLogic. Edits arrive as LinkCollaborator entries:
 * mergeOrDeleteWorkCollaboratorList filters them, stamps the work ID and passes each one to
 * mergeOrDeleteWorkCollaborator. That method deletes, replaces or skips the link. Storage calls
 * get the accessor through getWorkUserAccessor, which keeps it in an instance field, so one
 * accessor is shared by all later calls on this component.
 */
package org.elteren.logic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkCollaborator;
import org.elteren.entity.result.LinkUser;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.logic.user.UserLogic;
import org.elteren.service.accessor.db.DeleteWorkUserAccessor;
import org.elteren.service.accessor.db.WorkUserAccessor;
import org.elteren.service.entity.db.DeleteWorkUser;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkUser;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * ワーク共同作業者Logic
 *
 */
@Component
public class WorkCollaboratorLogic {

	/**
	 * Not injected; it is created on first use by getWorkUserAccessor and then reused.
	 */
	private WorkUserAccessor workUserAccessor;

	@Autowired
	private UserCommonLogic userCommonLogic;

	@Autowired
	private WorkLogic workLogic;

	/**
	 * WorkUser情報取得
	 *
	 * @param workId	ワークID
	 * @param userId	ユーザーID
	 */
	public WorkUser getWorkUser(long workId,long userId) {
		workUserAccessor = getWorkUserAccessor();
		return workUserAccessor.findById(workId, userId);
	}

	/**
	 * Work共同作業者リスト取得
	 *
	 * @param workId ワークID
	 */
	public List<LinkCollaborator> getCollaboratorListByWorkId(long workId) {
		workUserAccessor=getWorkUserAccessor();
		List<WorkUser> workUserList = workUserAccessor.findByWorkId(workId);

		List<LinkCollaborator> linkCollaboratorList =new ArrayList<LinkCollaborator>();
		for (WorkUser workUser : workUserList) {
			// Each row costs one user lookup, so a work with 3 collaborators makes 3 calls to
			// getUserByUserId; the result follows the order findByWorkId returns.
			linkCollaboratorList.add(getCollaborator(workId,workUser.getUser().getId()));
		}

		return linkCollaboratorList;
	}

	/**
	 * Work共同作業者ID リスト取得
	 * workIdと一致するListを取得する。
	 *
	 * @param workId ワークID
	 */
	public List<Long> getCollaboratorIdListByWotkId(long workId) {
		workUserAccessor = getWorkUserAccessor();
		List<WorkUser> workUserList = workUserAccessor.findByWorkId(workId);

		List<Long> linkCollaboratorIds =new ArrayList<Long>();
		for (WorkUser workUser : workUserList) {
			// Only IDs are collected here, so no user lookup is made, unlike
			// getCollaboratorListByWorkId.
			linkCollaboratorIds.add(workUser.getUser().getId());
		}

		return linkCollaboratorIds;
	}

	/**
	 * Work共同作業者リスト取得
	 * userIdと一致するListを取得する。
	 *
	 * @param userId ユーザーID
	 */
	public List<WorkUser> getWorkListByUserId(long userId) {
		workUserAccessor = getWorkUserAccessor();
		return workUserAccessor.findByUserId(userId);
	}

	/**
	 * WorkUser登録
	 * @param linkCollaborator リンク共同作業者
	 * @param updaterId 更新者ID
	 */
	public void mergeOrDeleteWorkCollaborator(LinkCollaborator linkCollaborator,long updaterId){
		/* 削除指定時は登録済みを削除する */
		if (linkCollaborator.isDeleted()) {
			// The delete flag wins over any entered name; the link is looked up by the entry's
			// work ID and current ID, and a missing row is ignored.
			deleteWorkUser(linkCollaborator);
			return;
		}

		/* ブランクなら、既存のworkUser情報を削除する */
		if(StringUtils.isBlank(linkCollaborator.getCollaborator())){
			// A blank or null name is treated as a request to remove the existing link.
			deleteWorkUser(linkCollaborator);
			return;
		}

		//アカウント名と登録されている共同作業者名とが同じ場合は処理しない。
		List<String> nameList = userCommonLogic.getUserNameList(linkCollaborator.getId());
		// The names are fetched for the entry's current ID; if the entered text matches one of
		// them (e.g. ID 5 has names ["taro","Taro Y"] and "taro" is entered), the link is left
		// unchanged.
		if (!nameList.contains(linkCollaborator.getCollaborator())) {
			LinkUser linkUser = userCommonLogic.getLinkUserByAccount(linkCollaborator.getCollaborator());
			//アカウント名存在しない、または、自分自身の登録の場合は処理しない。
			if (linkUser == null || !linkUser.isAvailable() || linkUser.getUserId() == linkCollaborator.getId()) {
				// Nothing changes when the account is unknown, is not available, or resolves to
				// the user ID the entry already holds.
				return;
			}
			// The old link must be deleted while the entry still holds the old ID, because
			// deleteWorkUser looks the row up by getId(); this is why it runs before setId.
			deleteWorkUser(linkCollaborator);
			// Changes the caller's entry, so the caller sees the new user ID after the call.
			linkCollaborator.setId(linkUser.getUserId());
			workUserAccessor = getWorkUserAccessor();
			// The WorkUser is built from the entry's name by account lookup, with mail lookup as a
			// fallback, and is stamped with the updater and the current time.
			workUserAccessor.merge(getWorkUserByLinkCollaborator(linkCollaborator,updaterId));
		}
	}

	/**
	 * WorkUserListを登録
	 * @param workId ワークID
	 * @param linkCollaboratorList リンク共同作業者リスト
	 * @param updaterId 更新者ID
	 */
	public void mergeOrDeleteWorkCollaboratorList(long workId,List<LinkCollaborator> linkCollaboratorList,long updaterId) {
		for (LinkCollaborator linkCollaborator : linkCollaboratorList) {
			/* 登録又は削除対象の場合 */
			if (isMergeOrDeleteCollaborator(linkCollaborator)) {
				// The work ID must be set before dispatch, because the delete and build steps read
				// it from the entry.
				linkCollaborator.setWorkId(workId);
				mergeOrDeleteWorkCollaborator(linkCollaborator,updaterId);
			}
		}
	}

	/**
	 * WorkUser登録
	 * @param workId	ワークID
	 * @param userId	ユーザーID
	 * @param updaterId 更新者ID
	 */
	public void mergeWorkUser (long workId,long userId,long updaterId) {
		// The update timestamp is the time of this call.
		Calendar cal = Calendar.getInstance();
		//ユーザIDからユーザーを取得する
		User user = UserLogic.getUserById(userId);
		//ワークIDからワークを取得する
		Work work = workLogic.getWorkById(workId);

		workUserAccessor = getWorkUserAccessor();
		WorkUser workUser = new WorkUser();
		workUser.setWork(work);
		workUser.setUser(user);
		workUser.setUpdaterId(updaterId);
		workUser.setUpdateDate(cal.getTime());

		// A new entity is merged, so the accessor decides whether the row is inserted or updated.
		workUserAccessor.merge(workUser);
	}

	/**
	 * WorkUser削除
	 * @param workUser		WorkUserEntity
	 */
	public void deleteWorkUser(WorkUser workUser) {
		workUserAccessor = getWorkUserAccessor();

		DeleteWorkUserAccessor deleteWorkUserAccessor = new DeleteWorkUserAccessor();
		DeleteWorkUser deleteWorkUser = new DeleteWorkUser();

		// The work, user, updater and date are copied from the entity before it is deleted;
		// getWork() and getUser() must be non-null.
		deleteWorkUser.setWorkUserId(0l);
		deleteWorkUser.setWorkId(workUser.getWork().getId());
		deleteWorkUser.setUserId(workUser.getUser().getId());
		deleteWorkUser.setUpdaterId(workUser.getUpdaterId());
		deleteWorkUser.setUpdateDate(workUser.getUpdateDate());

		// The DeleteWorkUser record is written first, and only then is the WorkUser row removed.
		deleteWorkUserAccessor.merge(deleteWorkUser);

		//ワークユーザ削除
		workUserAccessor.delete(workUser);
	}

	/**
	 * Workの共同作業者か判定
	 * @param userId ユーザーID
	 * @param workId ワークID
	 */
	public boolean isWorkCollaborator (long userId,WorkId workId) {
		// Builds the full collaborator list, including a user lookup per row, just to check the
		// IDs.
		List<LinkCollaborator> collaborators = getCollaboratorListByWorkId(workId.getId());
		return isCollaborator(userId,collaborators);
	}

	/**
	 * 共同作業者リスト内に対し、共同作業者か判定
	 * @param userId ユーザーID
	 * @param collaboratorList 共同作業者リスト
	 */
	public boolean isCollaborator(long userId,List<LinkCollaborator> collaboratorList) {
		// A null list gives false, and so does an empty one; the scan stops at the first matching
		// ID.
		if (collaboratorList != null) {
			for (LinkCollaborator linkCollaborator : collaboratorList) {
				if (linkCollaborator.getId() == userId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * ワーク共同作業者リスト取得
	 * @param workId ワークID
	 * @return ワーク共同作業者リスト
	 */
	public List<WorkUser> getWorkUserListByWorkId(long workId) {
		// Returns the raw entities without any user details.
		List<WorkUser> workUserList = getWorkUserAccessor().findByWorkId(workId);
		return workUserList;
	}

	//--------------------私用メソッド---------------------------------------

	/*
	 * WorkUserAccessor取得
	 * @return		WorkUserAccessor
	 */
	private WorkUserAccessor getWorkUserAccessor() {
		// Created lazily and stored in the field, so later calls get the same instance.
		if (workUserAccessor == null) {
			workUserAccessor = new WorkUserAccessor();
		}
		return workUserAccessor;
	}

	/*
	 * アカウント・ペンネーム等含む Collaborator情報取得
	 * @param workId	ワークID
	 * @param userId	ユーザーID
	 * @return			Collaborator情報
	 */
	private LinkCollaborator getCollaborator(long workId,long userId) {
		LinkCollaborator linkCollaborator = new LinkCollaborator();
		linkCollaborator.setId(userId);
		linkCollaborator.setWorkId(workId);
		LinkUser linkUser = userCommonLogic.getUserByUserId(userId);
		linkCollaborator.setAccount(linkUser.getAccount());
		// The collaborator field holds the display name, like name. An entry sent back unchanged
		// therefore matches getUserNameList and is skipped in mergeOrDeleteWorkCollaborator.
		linkCollaborator.setCollaborator(linkUser.getName());
		linkCollaborator.setName(linkUser.getName());
		linkCollaborator.setDescription(linkUser.getDescription());
		linkCollaborator.setUserImageUrl(linkUser.getUserImageUrl());
		linkCollaborator.setUserNoImageUrl(linkUser.getUserNoImageUrl());
		linkCollaborator.setUserAccountUrl(linkUser.getUserAccountUrl());
		return linkCollaborator;
	}

	/*
	 * 処理実行対象チェック
	 * @param linkCollaborator リンク共同作業者
	 * @return 処理実行対象の場合TRUE
	 */
	private boolean isMergeOrDeleteCollaborator(LinkCollaborator linkCollaborator) {
		//引数がnullの場合
		if (linkCollaborator == null) {
			// Null entries in a batch are skipped rather than failing.
			return false;
		}

		//IDが０以外の場合
		if (linkCollaborator.getId() != 0) {
			// An entry with a nonzero ID is already linked, so it is always processed; whether it
			// is deleted, replaced or skipped is decided later.
			return true;
		}

		//削除指定がON
		if (linkCollaborator.isDeleted()) {
			// An entry with ID 0 is new, so a delete flag has nothing to remove.
			return false;
		}

		//ペンネーム/アカウント名がブランクの場合
		if (StringUtils.isBlank(linkCollaborator.getCollaborator())) {
			return false;
		}

		// Example: ID 0, not deleted, name "hanako" gives true; ID 0 with a blank name gives
		// false.
		return true;
	}

	/*
	 * ワーク共同作業者EntityからEntityパラメータを利用しwork削除
	 * @param linkCollaborator	ワーク共同作業者画面パラメータ
	 */
	private void deleteWorkUser(LinkCollaborator linkCollaborator){
		workUserAccessor = getWorkUserAccessor();
		WorkUser workUser = workUserAccessor.findById(linkCollaborator.getWorkId(), linkCollaborator.getId());
		if (workUser != null) {
			workUserAccessor.delete(workUser);
		}
	}

	/*
	 * ワーク共同作業者を取得
	 * @praram linkCollaborator LinkCollaborator
	 * @param updaterId 更新者
	 * @return ワーク共同作業者
	 */
	private WorkUser getWorkUserByLinkCollaborator(LinkCollaborator linkCollaborator,long updaterId) {
		WorkUser workUser = new WorkUser();

		//アカウント名で取得
		workUser = getWorkUserByAccount(linkCollaborator,updaterId);
		if (workUser == null) {
			workUser = getWorkUserByMail(linkCollaborator,updaterId);
		}

		return workUser;
	}

	/*
	 * アカウント名でワーク共同作業者を取得
	 * @praram collaborator		共同作業者
	 * @param updaterId 更新者
	 * @return ワーク共同作業者
	 */
	private WorkUser getWorkUserByAccount(LinkCollaborator collaborator,long updaterId) {
		Calendar cal = Calendar.getInstance();

		LinkUser linkUser = userCommonLogic.getLinkUserByAccount(collaborator.getCollaborator());
		if (linkUser == null) {
			return null;
		}

		long userId = 0;
		// Both branches give the same result as linkUser.getUserId(): entry 7 with account 7 gives
		// 7, and entry 7 with account 9 gives 9.
		if (collaborator.getId() == linkUser.getUserId()) {
			userId = collaborator.getId();
		} else {
			userId = linkUser.getUserId();
		}
		User user = UserLogic.getUserById(userId);
		Work work = workLogic.getWorkById(collaborator.getWorkId());

		WorkUser workUser = new WorkUser();
		workUser.setUser(user);
		workUser.setWork(work);
		workUser.setUpdaterId(updaterId);
		workUser.setUpdateDate(cal.getTime());
		return workUser;
	}

	/*
	 * メールアドレスでワーク共同作業者を取得
	 * @praram collaborator		共同作業者
	 * @param updaterId 更新者
	 * @return ワーク共同作業者
	 */
	private WorkUser getWorkUserByMail(LinkCollaborator collaborator,long updaterId) {
		Calendar cal = Calendar.getInstance();

		// The mail lookup only decides whether a result is built; the user is taken from the
		// entry's ID, not from the matched LinkUser.
		LinkUser linkUser = userCommonLogic.getLinkUserByMail(collaborator.getCollaborator());
		if (linkUser == null) {
			return null;
		}

		User user = UserLogic.getUserById(collaborator.getId());
		Work work = workLogic.getWorkById(collaborator.getWorkId());

		WorkUser workUser = new WorkUser();
		workUser.setUser(user);
		workUser.setWork(work);
		workUser.setUpdaterId(updaterId);
		workUser.setUpdateDate(cal.getTime());
		return workUser;
	}
}
