package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.DeleteWorkName;

/**
 * Accessor of DeleteWorkName, the archive of deleted WorkName rows.
 */
public class DeleteWorkNameAccessor extends AbstractAccessor<DeleteWorkName> {

	public DeleteWorkNameAccessor() {
		super(DeleteWorkName.class);
	}
}
