package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.DeleteWork;

/**
 * Accessor of DeleteWork, the archive of deleted Work rows.
 */
public class DeleteWorkAccessor extends AbstractAccessor<DeleteWork> {

	public DeleteWorkAccessor() {
		super(DeleteWork.class);
	}
}
