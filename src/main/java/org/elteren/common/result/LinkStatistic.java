package org.elteren.common.result;

/**
 * One stored statistic: its category (the StatisticsKey name) and count.
 */
public class LinkStatistic {

	private final String category;

	private final int count;

	public LinkStatistic(String category, int count) {
		this.category = category;
		this.count = count;
	}

	public String getCategory() {
		return category;
	}

	public int getCount() {
		return count;
	}
}
