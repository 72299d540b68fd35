package org.elteren.statistic.service.multithread.manager;

import java.util.concurrent.Future;

import org.elteren.service.accessor.db.CommunityAccessor;
import org.elteren.statistic.popularity.CommunityPopularity;
import org.elteren.statistic.service.multithread.executor.StatsExecutor;

/**
 * Community statistics, counted on the statistics thread.
 */
public final class CommunityStatisticManager {

	private CommunityStatisticManager() {
	}

	/**
	 * A community was saved: its popularity is counted again.
	 */
	public static Future<?> mergeCommunity(Long communityId) {
		return countCommunityPopularity(communityId);
	}

	/**
	 * Counts the popularity of a community (and refreshes that of its links).
	 */
	public static Future<?> countCommunityPopularity(final Long communityId) {
		return StatsExecutor.submit(new Runnable() {
			@Override
			public void run() {
				if (communityId != null) {
					new CommunityPopularity(communityId).updateAndGetPopularity(new CommunityAccessor()
							.findById(communityId));
				}
			}
		});
	}
}
