package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.UserName;

/**
 * Removes the UserName rows of a user that is deleted.
 */
public class DeleteUserNameAccessor extends AbstractAccessor<UserName> {

	public DeleteUserNameAccessor() {
		super(UserName.class);
	}

	public void deleteByUserId(long userId) {
		deleteAll("userId == :userId", userId);
	}
}
