package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.DeleteTag;

/**
 * Accessor of DeleteTag, the archive of deleted Tag rows.
 */
public class DeleteTagAccessor extends AbstractAccessor<DeleteTag> {

	public DeleteTagAccessor() {
		super(DeleteTag.class);
	}
}
