/*
 * Base for Callable statistic tasks: subclasses compute a count in call() and persist it through
 * updateStatistic, which keeps one row per statistic key and domain.
 */
package org.elteren.logic.statistics;

import java.util.Date;
import java.util.concurrent.Callable;

import org.elteren.common.logic.statistics.StatisticsData;
import org.elteren.service.accessor.db.StatisticsAccessor;
import org.elteren.service.entity.db.Statistics;
import org.elteren.service.entity.type.StatisticsKey;

public abstract class AbstractCountExecutor implements Callable<StatisticsData>  {

	/**
	 * Looks the row up by the key's string form and domain and creates one only if none is found.
	 * It then overwrites the count and update time before merging, so repeated calls replace the
	 * value rather than add rows.
	 */
	protected void updateStatistic(StatisticsKey key, String domain, int count) {
		StatisticsAccessor statisticsAccessor = new StatisticsAccessor();
		Statistics statistics = statisticsAccessor.findByKey(key.toString(), domain);
		if(statistics == null) {
			statistics = new Statistics();
			statistics.setKey(key.toString());
			statistics.setDomain(domain);
		}
		statistics.setCount(count);
		statistics.setUpdateDate(new Date());
		System.out.println(statistics.getId() + "-" + statistics.getKey() + "-" + statistics.getDomain() + "-" + statistics.getCount());
		statisticsAccessor.merge(statistics);
	}
}
