package org.elteren.statistic.service.multithread.manager;

import java.util.Date;

import org.elteren.service.accessor.db.StatisticsAccessor;
import org.elteren.service.entity.db.Statistics;

/**
 * What the statistic managers share: the upsert of a Statistics row.
 */
abstract class AbstractStatisticManager {

	/**
	 * Creates or overwrites the row of the key and domain.
	 *
	 * @param key the statistic
	 * @param domain the domain, or null for the whole site
	 * @param count the count
	 */
	static void updateStatistic(String key, String domain, int count) {
		StatisticsAccessor accessor = new StatisticsAccessor();
		Statistics statistics = accessor.findByKey(key, domain);
		if (statistics == null) {
			statistics = new Statistics();
			statistics.setKey(key);
			statistics.setDomain(domain);
		}
		statistics.setCount(count);
		statistics.setUpdateDate(new Date());
		accessor.merge(statistics);
	}
}
