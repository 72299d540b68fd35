package org.elteren.statistic.popularity;

import org.elteren.service.accessor.db.UserAccessor;
import org.elteren.service.accessor.db.UserFollowAccessor;
import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.Work;

/**
 * Popularity of a user: his followers + the popularity of the works he created.
 */
public class UserPopularity {

	private final long userId;

	private final long deletedWorkId;

	public UserPopularity(long userId) {
		this(userId, 0);
	}

	/**
	 * @param userId the user
	 * @param deletedWorkId a work being deleted, left out even while its row is still there
	 */
	public UserPopularity(long userId, long deletedWorkId) {
		this.userId = userId;
		this.deletedWorkId = deletedWorkId;
	}

	/**
	 * Stores the popularity on the user.
	 *
	 * @param user the user (null gives 0)
	 * @return the popularity
	 */
	public int updateAndGetPopularity(User user) {
		if (user == null) {
			return 0;
		}
		int popularity = new UserFollowAccessor().getFollowerCount(userId);
		for (Work work : new WorkAccessor().findByCreatorId(userId)) {
			if (work.getId() != deletedWorkId) {
				popularity += work.getPopularity();
			}
		}
		user.setPopularity(popularity);
		new UserAccessor().merge(user);
		return popularity;
	}
}
