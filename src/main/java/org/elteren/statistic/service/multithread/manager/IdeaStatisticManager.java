package org.elteren.statistic.service.multithread.manager;

import java.util.List;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;
import org.elteren.common.entity.type.SortOption;
import org.elteren.service.accessor.db.idea.IdeaAccessor;
import org.elteren.service.entity.db.idea.Idea;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.statistic.service.multithread.executor.StatsExecutor;

/**
 * Idea statistics, counted on the statistics thread: the number of ideas (Statistics row
 * IDEA_COUNT, no domain).
 */
public final class IdeaStatisticManager extends AbstractStatisticManager {

	private static final Logger LOGGER = Logger.getLogger(IdeaStatisticManager.class);

	/** key of the Statistics row of the number of ideas */
	public static final String IDEA_COUNT = "IDEA_COUNT";

	private static final int PAGE = 1000;

	private IdeaStatisticManager() {
	}

	/**
	 * Counts the ideas.
	 */
	public static Future<?> countIdeas() {
		return StatsExecutor.submit(new Runnable() {
			@Override
			public void run() {
				IdeaAccessor accessor = new IdeaAccessor();
				int count = 0;
				Index index = new Index(0, PAGE);
				List<Idea> ideas = accessor.findAllIdeas(SortOption.DATE.getOption(), SortOrder.DESCENDING, index);
				while (!ideas.isEmpty()) {
					count += ideas.size();
					index = new Index(index.getEndIndex(), PAGE);
					ideas = accessor.findAllIdeas(SortOption.DATE.getOption(), SortOrder.DESCENDING, index);
				}
				updateStatistic(IDEA_COUNT, null, count);
			}
		});
	}

	/**
	 * An idea keeps no popularity here (its row holds no counts): the call is only logged.
	 */
	public static void countIdeaPopularity(long ideaId) {
		LOGGER.debug("no popularity is kept for idea " + ideaId);
	}
}
