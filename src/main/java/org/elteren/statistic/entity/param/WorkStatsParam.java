package org.elteren.statistic.entity.param;

import java.util.ArrayList;
import java.util.List;

/**
 * What the statistics of a deleted work need, taken before its rows are removed.
 */
public class WorkStatsParam {

	private long workId;

	private long creatorId;

	private final List<Long> communityIdList = new ArrayList<Long>();

	private final List<Long> tagIdList = new ArrayList<Long>();

	private final List<Long> cityIdList = new ArrayList<Long>();

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	/**
	 * @return the communities the work was in (to be filled)
	 */
	public List<Long> getCommunityIdList() {
		return communityIdList;
	}

	/**
	 * @return the tags of the work (to be filled)
	 */
	public List<Long> getTagIdList() {
		return tagIdList;
	}

	/**
	 * @return the cities the work was tagged with (to be filled)
	 */
	public List<Long> getCityIdList() {
		return cityIdList;
	}
}
