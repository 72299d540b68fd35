package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.List;

import org.elteren.service.entity.db.WorkUser;

/**
 * Accessor of WorkUser (collaborators of works).
 */
public class WorkUserAccessor extends AbstractAccessor<WorkUser> {

	public WorkUserAccessor() {
		super(WorkUser.class);
	}

	public WorkUser findById(long workId, long userId) {
		return findOne("work.id == :workId && user.id == :userId", workId, userId);
	}

	public List<WorkUser> findByWorkId(long workId) {
		return find("work.id == :workId", "updateDate ascending", null, workId);
	}

	public List<WorkUser> findByUserId(long userId) {
		return find("user.id == :userId", "updateDate ascending", null, userId);
	}

	/**
	 * @return ids of the works the users collaborate on
	 */
	public List<Long> findByUserId(List<Long> userIds) {
		List<Long> ids = new ArrayList<Long>();
		if (!userIds.isEmpty()) {
			for (Object id : findValues("distinct work.id", ":userIds.contains(user.id)", null, null, userIds)) {
				ids.add((Long) id);
			}
		}
		return ids;
	}
}
