package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.DeleteWorkUser;

/**
 * Accessor of DeleteWorkUser, the archive of deleted WorkUser rows.
 */
public class DeleteWorkUserAccessor extends AbstractAccessor<DeleteWorkUser> {

	public DeleteWorkUserAccessor() {
		super(DeleteWorkUser.class);
	}
}
