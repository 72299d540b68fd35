package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.DeleteWorkDescription;

/**
 * Accessor of DeleteWorkDescription, the archive of deleted WorkDescription rows.
 */
public class DeleteWorkDescriptionAccessor extends AbstractAccessor<DeleteWorkDescription> {

	public DeleteWorkDescriptionAccessor() {
		super(DeleteWorkDescription.class);
	}
}
