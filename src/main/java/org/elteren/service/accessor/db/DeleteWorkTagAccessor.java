package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.DeleteWorkTag;

/**
 * Accessor of DeleteWorkTag, the archive of deleted WorkTag rows.
 */
public class DeleteWorkTagAccessor extends AbstractAccessor<DeleteWorkTag> {

	public DeleteWorkTagAccessor() {
		super(DeleteWorkTag.class);
	}
}
