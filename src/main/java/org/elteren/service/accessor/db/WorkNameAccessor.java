/*
 * Reads and deletes the per-language names of works, by one work, by a list of works, or by a
 * case-insensitive keyword search sorted by update date.
 */
package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.List;

import org.elteren.service.entity.db.WorkName;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;

/**
 * Accessor of WorkName (names of works by language).
 */
public class WorkNameAccessor extends AbstractAccessor<WorkName> {

	public WorkNameAccessor() {
		super(WorkName.class);
	}

	public List<WorkName> findByWorkId(long workId) {
		return find("workId == :workId", "langCode ascending", null, workId);
	}

	public List<WorkName> findByWorkIds(List<Long> workIds) {
		// An empty id list gives a new empty list without running the contains query.
		if (workIds.isEmpty()) {
			return new ArrayList<WorkName>();
		}
		return find(":workIds.contains(workId)", "workId ascending, langCode ascending", null, workIds);
	}

	public List<WorkName> findBySimilarName(String keyword, SortOrder sortOrder, Index index) {
		// Field and keyword are both lowercased, so the match ignores case; a null keyword throws
		// here.
		return find("name.toLowerCase().indexOf(:keyword) >= 0", ordering("updateDate", sortOrder), index,
				keyword.toLowerCase());
	}

	public void deleteByWorkId(long workId) {
		deleteAll("workId == :workId", workId);
	}
}
