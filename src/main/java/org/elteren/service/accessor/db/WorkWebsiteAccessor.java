/*
 * Lists the websites stored for one work in id order, passing null instead of an Index to find.
 */
package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.WorkWebsite;

/**
 * Accessor of WorkWebsite.
 */
public class WorkWebsiteAccessor extends AbstractAccessor<WorkWebsite> {

	public WorkWebsiteAccessor() {
		super(WorkWebsite.class);
	}

	public List<WorkWebsite> findByWorkId(long workId) {
		return find("workId == :workId", "id ascending", null, workId);
	}
}
