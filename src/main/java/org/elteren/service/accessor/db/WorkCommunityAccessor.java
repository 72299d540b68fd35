/*
 * Reads the links between works and community categories, filtered by community, category, work
 * and status, sorted by id and paged by an Index. Queries built on IN_COMMUNITY pass the community
 * id and then a status, followed by any further value, in the order of the named parameters.
 * getDistinctApprovedWorkCommunityList loads all approved links and pages them in memory, one per
 * work.
 */
package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.elteren.service.entity.db.WorkCommunity;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.WorkCommunityStatus;

/**
 * Accessor of WorkCommunity, the links of works into community categories.
 */
public class WorkCommunityAccessor extends AbstractAccessor<WorkCommunity> {

	/**
	 * Shared filter prefix; callers append conditions with " && " and put their values after
	 * communityId and status.
	 */
	private static final String IN_COMMUNITY = "communityId == :communityId && status == :status";

	public WorkCommunityAccessor() {
		super(WorkCommunity.class);
	}

	public List<WorkCommunity> getApprovedWorkCommunityList(long communityId, Long categoryId, Index index) {
		return find(IN_COMMUNITY + " && communityCategory.id == :categoryId", "id ascending", index, communityId,
				WorkCommunityStatus.APPROVED, categoryId);
	}

	/**
	 * @return the approved links of one work in a community, one per category
	 */
	public List<WorkCommunity> getApprovedWorkCommunityListByWorkId(long communityId, long workId, Index index) {
		return find(IN_COMMUNITY + " && work.id == :workId", "id ascending", index, communityId,
				WorkCommunityStatus.APPROVED, workId);
	}

	/**
	 * @return the approved links of a community, the first one of each work
	 */
	public List<WorkCommunity> getDistinctApprovedWorkCommunityList(long communityId, Index index) {
		List<WorkCommunity> result = new ArrayList<WorkCommunity>();
		Set<Long> workIds = new HashSet<Long>();
		int position = 0;
		// No Index is passed here, so paging counts works rather than links, and every approved
		// link of the community is loaded.
		for (WorkCommunity link : find(IN_COMMUNITY, "id ascending", null, communityId, WorkCommunityStatus.APPROVED)) {
			// position grows only on a work's first link, since && skips index.contains for
			// repeats; e.g. works 7, 7, 9, 12 with an index of positions 0 and 1 give the first
			// link of 7 and that of 9. The index must not be null here.
			if (workIds.add(link.getWork().getId()) && index.contains(position++)) {
				result.add(link);
			}
		}
		return result;
	}

	public List<WorkCommunity> getPendingWorkCommunityList(long communityId, Long categoryId, Index index) {
		return find(IN_COMMUNITY + " && communityCategory.id == :categoryId", "id ascending", index, communityId,
				WorkCommunityStatus.PENDING, categoryId);
	}

	public List<WorkCommunity> getPendingWorkCommunityList(long communityId, Index index) {
		return find(IN_COMMUNITY, "id ascending", index, communityId, WorkCommunityStatus.PENDING);
	}

	/**
	 * @return the link of a work into a community category, or null
	 */
	public WorkCommunity getWorkCommunity(long communityId, long communityCategoryId, long workId) {
		// No status condition, so a pending link is found as well as an approved one.
		return findOne("communityId == :communityId && communityCategory.id == :categoryId && work.id == :workId",
				communityId, communityCategoryId, workId);
	}

	public List<WorkCommunity> getWorkCommunityListByCommunityCategoryId(Long communityId, long communityCategoryId,
			Index index) {
		return find("communityId == :communityId && communityCategory.id == :categoryId", "id ascending", index,
				communityId, communityCategoryId);
	}

	public List<WorkCommunity> getWorkCommunityListByWorkId(long workId, Index index) {
		return find("work.id == :workId", "id ascending", index, workId);
	}
}
