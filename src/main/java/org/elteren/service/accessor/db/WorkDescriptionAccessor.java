/*
 * Reads and deletes the per-language descriptions of works, looked up by work id or by a
 * case-insensitive keyword search sorted by update date.
 */
package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.WorkDescription;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;

/**
 * Accessor of WorkDescription (descriptions of works by language).
 */
public class WorkDescriptionAccessor extends AbstractAccessor<WorkDescription> {

	public WorkDescriptionAccessor() {
		super(WorkDescription.class);
	}

	public List<WorkDescription> findByWorkId(long workId) {
		return find("workId == :workId", "langCode ascending", null, workId);
	}

	public List<WorkDescription> findByWorkDescription(String keyword, SortOrder sortOrder, Index index) {
		// Both the stored description and the keyword are lowercased, so "Sales" finds "annual
		// sales"; a null keyword throws before any query runs.
		return find("description.toLowerCase().indexOf(:keyword) >= 0", ordering("updateDate", sortOrder), index,
				keyword.toLowerCase());
	}

	public void deleteByWorkId(long workId) {
		deleteAll("workId == :workId", workId);
	}
}
