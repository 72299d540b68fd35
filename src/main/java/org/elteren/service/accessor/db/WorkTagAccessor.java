/*
 * Reads, counts and deletes the links between works and tags, keyed by work id and tag id, and
 * projects the distinct tag ids stored at a given security level.
 */
package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.WorkTag;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;

/**
 * Accessor of WorkTag.
 */
public class WorkTagAccessor extends AbstractAccessor<WorkTag> {

	public WorkTagAccessor() {
		super(WorkTag.class);
	}

	public WorkTag findById(long workId, long tagId) {
		return findOne("workId == :workId && tagId == :tagId", workId, tagId);
	}

	public List<WorkTag> findByWorkId(long workId) {
		return find("workId == :workId", "tagId ascending", null, workId);
	}

	public List<WorkTag> getWorkTagByTagId(long tagId, Index index) {
		return find("tagId == :tagId", "workId ascending", index, tagId);
	}

	public List<WorkTag> getUpdateOrderedWorkTagByTagId(long tagId, SortOrder sortOrder, Index index) {
		// workId ascending breaks ties between equal update dates, so pages keep a fixed order.
		return find("tagId == :tagId", ordering("updateDate", sortOrder) + ", workId ascending", index, tagId);
	}

	public int getWorkCountByTagId(long tagId) {
		// The long count is narrowed to int, so a count above Integer.MAX_VALUE wraps.
		return (int) count("tagId == :tagId", tagId);
	}

	public List<Object> getDistinctTagIdBySecurityLevel(String securityLevelValue, Index index) {
		return findValues("distinct tagId", "securityLevel == :level", "tagId ascending", index, securityLevelValue);
	}

	public void deleteByWorkId(long workId) {
		deleteAll("workId == :workId", workId);
	}
}
