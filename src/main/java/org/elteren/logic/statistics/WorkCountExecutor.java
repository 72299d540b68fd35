/*
 * Counts works of one kind in one domain for a statistic key, stores that count as the key's
 * statistic row through updateStatistic, and returns it as StatisticsData.
 */
package org.elteren.logic.statistics;

import org.elteren.common.logic.statistics.StatisticsData;
import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.StatisticsKey;

public class WorkCountExecutor extends AbstractCountExecutor {
	private StatisticsKey key;
	private String domainId;

	public WorkCountExecutor(StatisticsKey key, String domainId) {

		this.key = key;
		this.domainId = domainId;
	}

	/**
	 * The count is computed first, then persisted for key and domainId, then returned with the
	 * key, so the stored row and the returned data hold the same number.
	 */
	@Override
	public StatisticsData call() throws Exception {

		int count = getWorkCount();
		updateStatistic(key, domainId, count);

		StatisticsData data = new StatisticsData();
		data.setKey(key);
		data.setCount(count);
		return data;
	}

	public int getWorkCount() {

		WorkAccessor workAccessor = new WorkAccessor();

		// Three keys select a security level and LOD_WORK_COUNT uses its own query. Any other key
		// gives 0, and call() still stores that 0.
		if (StatisticsKey.PUBLIC_WORK_COUNT.equals(key)) {
			return workAccessor.getWorkCountBySecurityLevel(SecurityLevel.PUBLIC.getValue(), domainId);
		} else if (StatisticsKey.LIMITED_WORK_COUNT.equals(key)) {
			return workAccessor.getWorkCountBySecurityLevel(SecurityLevel.LIMITED.getValue(), domainId);
		} else if (StatisticsKey.PRIVATE_WORK_COUNT.equals(key)) {
			return workAccessor.getWorkCountBySecurityLevel(SecurityLevel.PRIVATE.getValue(), domainId);
		} else if (StatisticsKey.LOD_WORK_COUNT.equals(key)) {
			return workAccessor.getLodWorkCount(domainId);
		} else {
			return 0;
		}
	}
}
