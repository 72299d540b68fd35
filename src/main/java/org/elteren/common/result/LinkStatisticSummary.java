package org.elteren.common.result;

import java.util.Map;

import org.elteren.service.entity.type.StatisticsKey;

/**
 * The usage block of the home page: the work statistics of a domain by category, and their sum.
 */
public class LinkStatisticSummary {

	private final String langCode;

	private Map<String, LinkStatistic> statisticsMap;

	/**
	 * @param langCode language the page is shown in
	 */
	public LinkStatisticSummary(String langCode) {
		this.langCode = langCode;
	}

	public String getLangCode() {
		return langCode;
	}

	public Map<String, LinkStatistic> getStatisticsMap() {
		return statisticsMap;
	}

	public void setStatisticsMap(Map<String, LinkStatistic> statisticsMap) {
		this.statisticsMap = statisticsMap;
	}

	/**
	 * @return the count of the category, 0 when it is missing
	 */
	public int getCount(String category) {
		LinkStatistic statistic = statisticsMap == null ? null : statisticsMap.get(category);
		return statistic == null ? 0 : statistic.getCount();
	}

	/**
	 * @return all works: public, limited and private together
	 */
	public int getTotalWorkCount() {
		return getCount(StatisticsKey.PUBLIC_WORK_COUNT.toString()) + getCount(StatisticsKey.LIMITED_WORK_COUNT.toString())
				+ getCount(StatisticsKey.PRIVATE_WORK_COUNT.toString());
	}

	public int getPublicWorkCount() {
		return getCount(StatisticsKey.PUBLIC_WORK_COUNT.toString());
	}

	public int getLodWorkCount() {
		return getCount(StatisticsKey.LOD_WORK_COUNT.toString());
	}
}
