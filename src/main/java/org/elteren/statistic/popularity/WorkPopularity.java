package org.elteren.statistic.popularity;

import java.util.List;

import org.elteren.entity.param.WorkId;
import org.elteren.service.accessor.db.ApplicationWorkFileAccessor;
import org.elteren.service.accessor.db.FileResourceAccessor;
import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.param.Index;

/**
 * Popularity of a work: likes - unlikes + downloads + other works reusing its files (a file
 * resource URL under the work's URL) + applications loading its files.
 */
public class WorkPopularity {

	private final long workId;

	private final String systemUrl;

	/**
	 * @param workId the work
	 * @param systemUrl URL of this system, ending with "/"
	 */
	public WorkPopularity(long workId, String systemUrl) {
		this.workId = workId;
		this.systemUrl = systemUrl;
	}

	/**
	 * Counts the links and applications of the work, stores them and the popularity on it.
	 *
	 * @param work the work (null gives 0)
	 * @return the popularity
	 */
	public int updateAndGetPopularity(Work work) {
		if (work == null) {
			return 0;
		}
		String workUrl = systemUrl + "work/" + new WorkId(workId).getFormalId() + "/";
		List<Object> reusingWorkIds = new FileResourceAccessor().getWorkIdListByUrlStartWith(workUrl, new Index());
		reusingWorkIds.remove(Long.valueOf(workId));
		int linkCount = reusingWorkIds.size();
		int appCount = new ApplicationWorkFileAccessor().getApplicationIdListByWorkId(workId, new Index()).size();
		int popularity = work.getLikeCount() - work.getUnlikeCount() + work.getDownloadCount() + linkCount + appCount;
		work.setLinkCount(linkCount);
		work.setAppCount(appCount);
		work.setPopularity(popularity);
		new WorkAccessor().merge(work);
		return popularity;
	}
}
