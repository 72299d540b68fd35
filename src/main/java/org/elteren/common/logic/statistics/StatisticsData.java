package org.elteren.common.logic.statistics;

import org.elteren.service.entity.type.StatisticsKey;

/**
 * Result of one count task: the key counted and the count stored for it.
 */
public class StatisticsData {

	private StatisticsKey key;

	private int count;

	public StatisticsKey getKey() {
		return key;
	}

	public void setKey(StatisticsKey key) {
		this.key = key;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
