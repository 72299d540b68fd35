package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.DeleteUser;

/**
 * Accessor of DeleteUser, the archive of deleted User rows.
 */
public class DeleteUserAccessor extends AbstractAccessor<DeleteUser> {

	public DeleteUserAccessor() {
		super(DeleteUser.class);
	}
}
