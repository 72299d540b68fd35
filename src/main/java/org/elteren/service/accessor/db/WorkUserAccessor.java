package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.List;

import javax.jdo.JDOHelper;

import org.elteren.service.entity.db.WorkUser;

/**
 * Accessor of WorkUser (collaborators of works).
 */
public class WorkUserAccessor extends AbstractAccessor<WorkUser> {

	public WorkUserAccessor() {
		super(WorkUser.class);
	}

	/**
	 * Saves a collaborator; a new instance for a work and user already stored updates that row, as
	 * a work lists each user once.
	 */
	@Override
	public WorkUser merge(WorkUser workUser) {
		if (!JDOHelper.isDetached(workUser)) {
			WorkUser stored = findById(workUser.getWork().getId(), workUser.getUser().getId());
			if (stored != null) {
				stored.setUpdaterId(workUser.getUpdaterId());
				stored.setUpdateDate(workUser.getUpdateDate());
				workUser = stored;
			}
		}
		return super.merge(workUser);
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
