package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.DeleteUserImage;

/**
 * Finds the UserImage row of a user that is deleted, so that it can be removed.
 */
public class DeleteUserImageAccessor extends AbstractAccessor<DeleteUserImage> {

	public DeleteUserImageAccessor() {
		super(DeleteUserImage.class);
	}

	public DeleteUserImage findByUserId(long userId) {
		return findOne("userId == :userId", userId);
	}
}
