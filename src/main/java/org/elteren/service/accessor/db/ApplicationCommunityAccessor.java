/*
 * Queries the links between applications and community categories, each filtered by community,
 * category, application or status and ordered by id ascending. The approved and pending queries
 * share the IN_COMMUNITY filter, whose two parameters are bound first, so callers append further
 * conditions and pass their values after the community id and status. One query pages in memory
 * instead of in the query, so that it can drop repeated applications before counting positions.
 */
package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.elteren.service.entity.db.ApplicationCommunity;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.AppCommunityStatus;

/**
 * Accessor of ApplicationCommunity, the links of applications into community categories.
 */
public class ApplicationCommunityAccessor extends AbstractAccessor<ApplicationCommunity> {

	private static final String IN_COMMUNITY = "communityId == :communityId && status == :status";

	public ApplicationCommunityAccessor() {
		super(ApplicationCommunity.class);
	}

	public List<ApplicationCommunity> getApplicationCommunityListByAppId(long appId, Index index) {
		return find("appId == :appId", "id ascending", index, appId);
	}

	public List<ApplicationCommunity> getApplicationCommunityListByCommunityCategoryId(Long communityId,
			long communityCategoryId, Index index) {
		return find("communityId == :communityId && communityCategoryId == :categoryId", "id ascending", index,
				communityId, communityCategoryId);
	}

	public List<ApplicationCommunity> getApprovedApplicationCommunityList(long communityId, Long categoryId, Index index) {
		return find(IN_COMMUNITY + " && communityCategoryId == :categoryId", "id ascending", index, communityId,
				AppCommunityStatus.APPROVED, categoryId);
	}

	/**
	 * @return the approved links of one application in a community, one per category
	 */
	public List<ApplicationCommunity> getApprovedApplicationCommunityListByAppId(long communityId, long appId,
			Index index) {
		return find(IN_COMMUNITY + " && appId == :appId", "id ascending", index, communityId,
				AppCommunityStatus.APPROVED, appId);
	}

	/**
	 * @return the approved links of a community, the first one of each application
	 */
	public List<ApplicationCommunity> getDistinctApprovedApplicationCommunityList(long communityId, Index index) {
		List<ApplicationCommunity> result = new ArrayList<ApplicationCommunity>();
		Set<Long> appIds = new HashSet<Long>();
		int position = 0;
		// Reads every approved link unpaged, since the window applies to distinct applications and
		// not to rows.
		for (ApplicationCommunity link : find(IN_COMMUNITY, "id ascending", null, communityId,
				AppCommunityStatus.APPROVED)) {
			// appIds.add is false for an application already seen, and the && short-circuit then
			// skips position++, so only first links count toward the window; with links for apps
			// 5, 5, 7 and a window holding position 1 only, just the app 7 link is returned.
			if (appIds.add(link.getAppId()) && index.contains(position++)) {
				result.add(link);
			}
		}
		return result;
	}

	public List<ApplicationCommunity> getPendingApplicationCommunityList(long communityId, Long categoryId, Index index) {
		return find(IN_COMMUNITY + " && communityCategoryId == :categoryId", "id ascending", index, communityId,
				AppCommunityStatus.PENDING, categoryId);
	}

	public List<ApplicationCommunity> getPendingApplicationCommunityList(long communityId, Index index) {
		return find(IN_COMMUNITY, "id ascending", index, communityId, AppCommunityStatus.PENDING);
	}
}
