package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.UserDescription;

/**
 * Removes the UserDescription rows of a user that is deleted.
 */
public class DeleteUserDescriptionAccessor extends AbstractAccessor<UserDescription> {

	public DeleteUserDescriptionAccessor() {
		super(UserDescription.class);
	}

	public void deleteByUserId(long userId) {
		deleteAll("userId == :userId", userId);
	}
}
