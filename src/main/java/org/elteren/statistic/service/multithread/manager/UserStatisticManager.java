package org.elteren.statistic.service.multithread.manager;

import java.util.List;
import java.util.concurrent.Future;

import org.elteren.service.accessor.db.UserAccessor;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.param.Index;
import org.elteren.statistic.popularity.UserPopularity;
import org.elteren.statistic.service.multithread.executor.StatsExecutor;

/**
 * User statistics, counted on the statistics thread: the number of users of the site (Statistics
 * row USER_COUNT, no domain) and the popularity of a user.
 */
public final class UserStatisticManager extends AbstractStatisticManager {

	/** key of the Statistics row of the number of users */
	public static final String USER_COUNT = "USER_COUNT";

	private static final int PAGE = 1000;

	private UserStatisticManager() {
	}

	/**
	 * Counts the users of the site.
	 */
	public static Future<?> countUsers() {
		return StatsExecutor.submit(new Runnable() {
			@Override
			public void run() {
				UserAccessor accessor = new UserAccessor();
				int count = 0;
				Index index = new Index(0, PAGE);
				List<User> users = accessor.getUserList(index);
				while (!users.isEmpty()) {
					count += users.size();
					index = new Index(index.getEndIndex(), PAGE);
					users = accessor.getUserList(index);
				}
				updateStatistic(USER_COUNT, null, count);
			}
		});
	}

	/**
	 * Counts the popularity of a user.
	 */
	public static Future<?> countUserPopularity(final long userId) {
		return StatsExecutor.submit(new Runnable() {
			@Override
			public void run() {
				new UserPopularity(userId).updateAndGetPopularity(new UserAccessor().findByUserId(userId));
			}
		});
	}

	/**
	 * A user was deleted: the users are counted again.
	 */
	public static Future<?> deleteUser() {
		return countUsers();
	}
}
