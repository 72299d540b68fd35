package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.DeleteUserOpenId;

/**
 * Finds the UserOpenId row of a user that is deleted, so that it can be removed.
 */
public class DeleteUserOpenIdAccessor extends AbstractAccessor<DeleteUserOpenId> {

	public DeleteUserOpenIdAccessor() {
		super(DeleteUserOpenId.class);
	}

	public DeleteUserOpenId findByUserId(long userId) {
		return findOne("userId == :userId", userId);
	}
}
