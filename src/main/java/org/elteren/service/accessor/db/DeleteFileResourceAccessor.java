package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.DeleteFileResource;

/**
 * Accessor of DeleteFileResource, the archive of deleted FileResource rows.
 */
public class DeleteFileResourceAccessor extends AbstractAccessor<DeleteFileResource> {

	public DeleteFileResourceAccessor() {
		super(DeleteFileResource.class);
	}
}
