package org.elteren.common.logic.statistics;

import java.util.ArrayList;
import java.util.List;

import org.elteren.common.result.LinkStatistic;
import org.elteren.service.accessor.db.StatisticsAccessor;
import org.elteren.service.entity.db.Statistics;
import org.elteren.service.entity.type.StatisticsKey;

/**
 * Reads the work statistics the count tasks store (one Statistics row per key and domain; the
 * row of the whole site has no domain).
 */
public class StatisticsWorkLogic {

	private static final StatisticsKey[] WORK_KEYS = { StatisticsKey.PUBLIC_WORK_COUNT, StatisticsKey.LIMITED_WORK_COUNT,
			StatisticsKey.PRIVATE_WORK_COUNT, StatisticsKey.LOD_WORK_COUNT };

	/**
	 * @param domainId domain of the rows
	 * @return one statistic per work key, count 0 where no row is stored yet
	 */
	public List<LinkStatistic> getWorkStatisticList(String domainId) {
		List<LinkStatistic> list = new ArrayList<LinkStatistic>();
		for (StatisticsKey key : WORK_KEYS) {
			list.add(getStatistic(key, domainId));
		}
		return list;
	}

	/**
	 * @return the statistic of the whole site, count 0 where no row is stored yet
	 */
	public LinkStatistic getStatistic(StatisticsKey key) {
		return getStatistic(key, null);
	}

	private LinkStatistic getStatistic(StatisticsKey key, String domainId) {
		Statistics statistics = new StatisticsAccessor().findByKey(key.toString(), domainId);
		return new LinkStatistic(key.toString(), statistics == null ? 0 : statistics.getCount());
	}
}
