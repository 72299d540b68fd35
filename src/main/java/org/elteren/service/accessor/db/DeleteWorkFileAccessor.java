package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.DeleteWorkFile;

/**
 * Accessor of DeleteWorkFile, the archive of deleted WorkFile rows.
 */
public class DeleteWorkFileAccessor extends AbstractAccessor<DeleteWorkFile> {

	public DeleteWorkFileAccessor() {
		super(DeleteWorkFile.class);
	}
}
