/*
 * Reads and deletes User rows, with finders by id, account, mail and id list, and sorted listings.
 * Deleting a user first clears the follow, like and collaborator rows that reference it.
 */
package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.List;

import org.elteren.service.entity.db.User;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;

/**
 * Accessor of User.
 */
public class UserAccessor extends AbstractAccessor<User> {

	public UserAccessor() {
		super(User.class);
	}

	/**
	 * Deletes a user with the follow, like and collaborator rows that point at it.
	 */
	@Override
	public void delete(User user) {
		// One parameter fills both :userId places, so follows in either direction are removed.
		new UserFollowAccessor().deleteAll("followerUser.id == :userId || followingUser.id == :userId", user.getId());
		new WorkPreferenceAccessor().deleteAll("user.id == :userId", user.getId());
		new WorkUserAccessor().deleteAll("user.id == :userId", user.getId());
		// The user row is deleted last, after every row that points at it is gone.
		super.delete(user);
	}

	public User findByUserId(long userId) {
		return findById(userId);
	}

	public User findByUserAccount(String account) {
		return findOne("account == :account", account);
	}

	public User findByUserMail(String mail) {
		return findOne("mail == :mail", mail);
	}

	public List<User> findByUserIdList(List<Long> userIdList, Index index) {
		if (userIdList.isEmpty()) {
			return new ArrayList<User>();
		}
		return find(":ids.contains(id)", "id ascending", index, userIdList);
	}

	public List<User> getUserList(Index index) {
		return find(null, "id ascending", index);
	}

	public List<User> getUserList(String sortField, SortOrder sortOrder, Index index) {
		return find(null, sort(sortField, sortOrder), index);
	}

	public List<User> getUserListByFileCount(String sortField, SortOrder sortOrder, Index index) {
		// File count is ordered first in sortOrder, then the chosen field; with sortField null
		// this gives fileCount, then id ascending.
		return find("fileCount > 0", ordering("fileCount", sortOrder) + ", " + sort(sortField, sortOrder), index);
	}

	private static String sort(String sortField, SortOrder sortOrder) {
		// Id ascending is appended as a tie-break; for example, sortField "account" gives the
		// account ordering followed by ", id ascending".
		return sortField == null ? "id ascending" : ordering(sortField, sortOrder) + ", id ascending";
	}

	public List<User> getUsersByAccountTerm(String term) {
		// This is a case-insensitive substring match; a null term throws at toLowerCase.
		return find("account.toLowerCase().indexOf(:term) >= 0", "account ascending", null, term.toLowerCase());
	}
}
