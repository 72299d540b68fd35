package org.elteren.statistic.service.multithread.manager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.elteren.service.accessor.db.CityAccessor;
import org.elteren.service.accessor.db.CommunityAccessor;
import org.elteren.service.accessor.db.StatisticsAccessor;
import org.elteren.service.accessor.db.UserAccessor;
import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.accessor.db.WorkCommunityAccessor;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkCommunity;
import org.elteren.service.entity.db.WorkDomain;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.StatisticsKey;
import org.elteren.statistic.entity.param.WorkStatsParam;
import org.elteren.statistic.popularity.CityPopularity;
import org.elteren.statistic.popularity.CommunityPopularity;
import org.elteren.statistic.popularity.UserPopularity;
import org.elteren.statistic.popularity.WorkPopularity;
import org.elteren.statistic.service.multithread.executor.StatsExecutor;

/**
 * Work statistics, counted on the statistics thread: the work counts of each domain and of the
 * whole site (Statistics rows of the StatisticsKey work keys), and the popularity of works.
 */
public final class WorkStatisticManager extends AbstractStatisticManager {

	private static final int PAGE = 500;

	private WorkStatisticManager() {
	}

	/**
	 * A work was saved: its level, LOD flag or domains may have changed, so the work counts are
	 * counted again.
	 */
	public static Future<?> mergeWork(long workId) {
		return countWorks();
	}

	/**
	 * A work is being deleted (its rows may be gone or still there): the counts of the works, and
	 * the popularity of its creator, communities and cities, are counted again without it.
	 */
	public static Future<?> deleteWork(final WorkStatsParam param) {
		return StatsExecutor.submit(new Runnable() {
			@Override
			public void run() {
				long workId = param.getWorkId();
				countWorkStatistics(workId);
				new UserPopularity(param.getCreatorId(), workId).updateAndGetPopularity(new UserAccessor()
						.findByUserId(param.getCreatorId()));
				CommunityAccessor communityAccessor = new CommunityAccessor();
				for (Long communityId : param.getCommunityIdList()) {
					new CommunityPopularity(communityId, workId).updateAndGetPopularity(communityAccessor
							.findById(communityId));
				}
				CityAccessor cityAccessor = new CityAccessor();
				for (Long cityId : param.getCityIdList()) {
					new CityPopularity(cityId, workId).updateAndGetPopularity(cityAccessor.findById(cityId));
				}
			}
		});
	}

	/**
	 * A work was liked or unliked: the popularity of the work, then of its creator and communities.
	 */
	public static Future<?> rateWork(final long workId, final String systemUrl) {
		return StatsExecutor.submit(new Runnable() {
			@Override
			public void run() {
				Work work = new WorkAccessor().findById(workId);
				if (work == null) {
					return;
				}
				new WorkPopularity(workId, systemUrl).updateAndGetPopularity(work);
				new UserPopularity(work.getCreatorId()).updateAndGetPopularity(new UserAccessor().findByUserId(work
						.getCreatorId()));
				CommunityAccessor communityAccessor = new CommunityAccessor();
				for (WorkCommunity link : new WorkCommunityAccessor().getWorkCommunityListByWorkId(workId, new Index())) {
					new CommunityPopularity(link.getCommunityId()).updateAndGetPopularity(communityAccessor
							.findById(link.getCommunityId()));
				}
			}
		});
	}

	/**
	 * Counts the popularity of a work.
	 */
	public static Future<?> countWorkPopularity(final long workId, final String systemUrl) {
		return StatsExecutor.submit(new Runnable() {
			@Override
			public void run() {
				new WorkPopularity(workId, systemUrl).updateAndGetPopularity(new WorkAccessor().findById(workId));
			}
		});
	}

	/**
	 * Counts the works of each domain and of the whole site.
	 */
	public static Future<?> countWorks() {
		return StatsExecutor.submit(new Runnable() {
			@Override
			public void run() {
				countWorkStatistics(0);
			}
		});
	}

	/**
	 * Counts by the level and LOD flag of the works: in a domain by the work's row of the domain
	 * (as WorkAccessor.getWorkCountBySecurityLevel and getLodWorkCount do), on the whole site
	 * (domain null) by the work itself. A domain that has rows but no works any more gets 0.
	 *
	 * @param deletedWorkId a work left out
	 */
	private static void countWorkStatistics(long deletedWorkId) {
		Map<String, Map<StatisticsKey, Integer>> counts = new HashMap<String, Map<StatisticsKey, Integer>>();
		counts.put(null, new HashMap<StatisticsKey, Integer>());
		for (String domain : new StatisticsAccessor().getDomainList()) {
			counts.put(domain, new HashMap<StatisticsKey, Integer>());
		}
		WorkAccessor accessor = new WorkAccessor();
		Index index = new Index(0, PAGE);
		List<Work> works = accessor.getWorkList(index);
		while (!works.isEmpty()) {
			for (Work work : works) {
				if (work.getId() == deletedWorkId) {
					continue;
				}
				add(counts, null, work.getSecurityLevel(), work.isLod());
				for (WorkDomain workDomain : work.getWorkDomainList()) {
					add(counts, workDomain.getDomain(), workDomain.getSecurityLevel(), work.isLod());
				}
			}
			index = new Index(index.getEndIndex(), PAGE);
			works = accessor.getWorkList(index);
		}
		for (Map.Entry<String, Map<StatisticsKey, Integer>> domain : counts.entrySet()) {
			for (StatisticsKey key : StatisticsKey.values()) {
				Integer count = domain.getValue().get(key);
				updateStatistic(key.toString(), domain.getKey(), count == null ? 0 : count);
			}
		}
	}

	private static void add(Map<String, Map<StatisticsKey, Integer>> counts, String domain, String securityLevel,
			boolean lod) {
		Map<StatisticsKey, Integer> domainCounts = counts.get(domain);
		if (domainCounts == null) {
			domainCounts = new HashMap<StatisticsKey, Integer>();
			counts.put(domain, domainCounts);
		}
		StatisticsKey key = null;
		if (SecurityLevel.PUBLIC.getValue().equals(securityLevel)) {
			key = StatisticsKey.PUBLIC_WORK_COUNT;
		} else if (SecurityLevel.LIMITED.getValue().equals(securityLevel)) {
			key = StatisticsKey.LIMITED_WORK_COUNT;
		} else if (SecurityLevel.PRIVATE.getValue().equals(securityLevel)) {
			key = StatisticsKey.PRIVATE_WORK_COUNT;
		}
		increment(domainCounts, key);
		if (lod) {
			increment(domainCounts, StatisticsKey.LOD_WORK_COUNT);
		}
	}

	private static void increment(Map<StatisticsKey, Integer> counts, StatisticsKey key) {
		if (key != null) {
			Integer count = counts.get(key);
			counts.put(key, count == null ? 1 : count + 1);
		}
	}
}
