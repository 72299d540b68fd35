/*
 * Queries the like and unlike records that tie a user to a work, by user, by work or over all
 * records, in an order chosen by the caller or fixed by update or create date.
 * findWorkIdListByUserId collects the distinct ids of works liked by any of several users.
 */
package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.List;

import org.elteren.service.entity.db.WorkPreference;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.PreferenceType;
import org.elteren.service.entity.type.SortOrder;

/**
 * Accessor of WorkPreference (likes and unlikes of works).
 */
public class WorkPreferenceAccessor extends AbstractAccessor<WorkPreference> {

	public WorkPreferenceAccessor() {
		super(WorkPreference.class);
	}

	public WorkPreference findById(long workId, long userId) {
		return findOne("work.id == :workId && user.id == :userId", workId, userId);
	}

	public List<WorkPreference> findLikeListByUserId(long userId, String sortField, SortOrder sortOrder, Index index) {
		return find("user.id == :userId && type == :type", ordering(sortField, sortOrder), index, userId,
				PreferenceType.LIKE);
	}

	public List<WorkPreference> findListByUserId(long userId, Index index) {
		// Most recent change first.
		return find("user.id == :userId", "updateDate descending", index, userId);
	}

	public List<WorkPreference> findListByWorkId(long workId, Index index) {
		return find("work.id == :workId", "updateDate descending", index, workId);
	}

	public List<WorkPreference> findWorkPreferencesByWork(String sortField, SortOrder sortOrder, Index index,
			long workId) {
		return find("work.id == :workId", ordering(sortField, sortOrder), index, workId);
	}

	public List<WorkPreference> getWorkPreferenceList(Index index) {
		// No filter: every preference, oldest first, paged by the index.
		return find(null, "createDate ascending", index);
	}

	/**
	 * @return ids of the works the users like
	 */
	public List<Long> findWorkIdListByUserId(List<Long> userIds, Index index) {
		List<Long> ids = new ArrayList<Long>();
		if (!userIds.isEmpty()) {
			// An empty user list skips the query and yields an empty list; each value of the
			// distinct work.id projection is cast to Long, with no ordering, and paging left to
			// the index.
			for (Object id : findValues("distinct work.id", ":userIds.contains(user.id) && type == :type", null, index,
					userIds, PreferenceType.LIKE)) {
				ids.add((Long) id);
			}
		}
		return ids;
	}
}
