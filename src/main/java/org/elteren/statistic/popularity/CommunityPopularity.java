package org.elteren.statistic.popularity;

import java.util.HashSet;
import java.util.Set;

import org.elteren.service.accessor.db.ApplicationAccessor;
import org.elteren.service.accessor.db.ApplicationCommunityAccessor;
import org.elteren.service.accessor.db.WorkCommunityAccessor;
import org.elteren.service.entity.db.Application;
import org.elteren.service.entity.db.ApplicationCommunity;
import org.elteren.service.entity.db.Community;
import org.elteren.service.entity.db.CommunityCategory;
import org.elteren.service.entity.db.WorkCommunity;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.AppCommunityStatus;
import org.elteren.service.entity.type.WorkCommunityStatus;

/**
 * Popularity of a community: the popularity of its approved works and applications, each once.
 * The links of the community get the current popularity of their work or application (the
 * community pages sort by it).
 */
public class CommunityPopularity {

	private final long communityId;

	private final long deletedWorkId;

	public CommunityPopularity(long communityId) {
		this(communityId, 0);
	}

	/**
	 * @param communityId the community
	 * @param deletedWorkId a work being deleted, left out even while its rows are still there
	 */
	public CommunityPopularity(long communityId, long deletedWorkId) {
		this.communityId = communityId;
		this.deletedWorkId = deletedWorkId;
	}

	/**
	 * @param community the community (null gives 0)
	 * @return the popularity
	 */
	public int updateAndGetPopularity(Community community) {
		if (community == null || community.getCommunityCategoryList() == null) {
			return 0;
		}
		WorkCommunityAccessor workCommunityAccessor = new WorkCommunityAccessor();
		ApplicationCommunityAccessor appCommunityAccessor = new ApplicationCommunityAccessor();
		ApplicationAccessor appAccessor = new ApplicationAccessor();
		Set<Long> workIds = new HashSet<Long>();
		Set<Long> appIds = new HashSet<Long>();
		int popularity = 0;
		for (CommunityCategory category : community.getCommunityCategoryList()) {
			for (WorkCommunity link : workCommunityAccessor.getWorkCommunityListByCommunityCategoryId(communityId,
					category.getId(), new Index())) {
				long workId = link.getWork().getId();
				if (workId == deletedWorkId) {
					continue;
				}
				int workPopularity = link.getWork().getPopularity();
				if (link.getPopularity() != workPopularity) {
					link.setPopularity(workPopularity);
					workCommunityAccessor.merge(link);
				}
				if (WorkCommunityStatus.APPROVED.equals(link.getStatus()) && workIds.add(workId)) {
					popularity += workPopularity;
				}
			}
			for (ApplicationCommunity link : appCommunityAccessor.getApplicationCommunityListByCommunityCategoryId(
					communityId, category.getId(), new Index())) {
				Application app = appAccessor.findById(link.getAppId());
				if (app == null) {
					continue;
				}
				if (link.getPopularity() != app.getPopularity()) {
					link.setPopularity(app.getPopularity());
					appCommunityAccessor.merge(link);
				}
				if (AppCommunityStatus.APPROVED.equals(link.getStatus()) && appIds.add(app.getId())) {
					popularity += app.getPopularity();
				}
			}
		}
		return popularity;
	}
}
