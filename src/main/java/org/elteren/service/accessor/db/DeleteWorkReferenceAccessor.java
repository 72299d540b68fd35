package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.DeleteWorkReference;

/**
 * Accessor of DeleteWorkReference, the archive of deleted WorkReference rows.
 */
public class DeleteWorkReferenceAccessor extends AbstractAccessor<DeleteWorkReference> {

	public DeleteWorkReferenceAccessor() {
		super(DeleteWorkReference.class);
	}
}
