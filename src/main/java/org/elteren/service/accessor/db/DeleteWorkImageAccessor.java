package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.DeleteWorkImage;

/**
 * Accessor of DeleteWorkImage, the archive of deleted WorkImage rows.
 */
public class DeleteWorkImageAccessor extends AbstractAccessor<DeleteWorkImage> {

	public DeleteWorkImageAccessor() {
		super(DeleteWorkImage.class);
	}
}
