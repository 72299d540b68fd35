package org.elteren.service.accessor.db;

import java.util.List;

import javax.jdo.JDOHelper;

import org.elteren.service.entity.db.WorkReference;

/**
 * Accessor of WorkReference.
 */
public class WorkReferenceAccessor extends AbstractAccessor<WorkReference> {

	public WorkReferenceAccessor() {
		super(WorkReference.class);
	}

	/**
	 * Saves a reference; a new instance carrying the id of a stored one updates that one.
	 */
	@Override
	public WorkReference merge(WorkReference workReference) {
		if (workReference.getId() != 0 && !JDOHelper.isDetached(workReference)) {
			WorkReference stored = findById(workReference.getId());
			if (stored != null) {
				stored.setWorkId(workReference.getWorkId());
				stored.setReference(workReference.getReference());
				workReference = stored;
			}
		}
		return super.merge(workReference);
	}

	public List<WorkReference> findByWorkId(long workId) {
		return find("workId == :workId", "id ascending", null, workId);
	}
}
