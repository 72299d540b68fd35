/*
 * Wraps a city popularity update as a Callable so it can be run on LinkExecutor's pool. call()
 * hands the work id and both city tag name lists to CityStatisticLogic and returns null, because
 * no statistic value is produced.
 */
package org.elteren.logic.statistics;

import java.util.List;

import org.elteren.common.logic.statistics.StatisticsData;
import org.elteren.statistic.logic.CityStatisticLogic;

public class CityPopularityExecutor extends AbstractCountExecutor {
	private long workId;
	private List<String> oldCityTagNameList;
	private List<String> newCityTagNameList;

	/**
	 * Leaves both tag lists null, and call() passes them on as null.
	 */
	public CityPopularityExecutor(long workId) {

		this.workId = workId;
	}

	public CityPopularityExecutor(long workId, List<String> oldCityTagNameList, List<String> newCityTagNameList) {

		this.workId = workId;
		this.oldCityTagNameList = oldCityTagNameList;
		this.newCityTagNameList = newCityTagNameList;
	}

	@Override
	public StatisticsData call() throws Exception {

		CityStatisticLogic cityStatisticLogic = new CityStatisticLogic();

		cityStatisticLogic.updateCityPopularity(workId, oldCityTagNameList, newCityTagNameList);

		return null;
	}
}
