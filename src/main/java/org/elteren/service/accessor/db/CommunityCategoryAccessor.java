/*
 * Reads CommunityCategory rows through the generic accessor base, which the constructor binds to
 * the entity class.
 */
package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.CommunityCategory;
import org.elteren.service.entity.param.Index;

/**
 * Accessor of CommunityCategory.
 */
public class CommunityCategoryAccessor extends AbstractAccessor<CommunityCategory> {

	public CommunityCategoryAccessor() {
		super(CommunityCategory.class);
	}

	public List<CommunityCategory> getListByCommunityId(Long communityId, Index index) {
		// Matches on the id of the community relation and orders by id ascending, so pages taken
		// with index follow a fixed order.
		return find("community.id == :communityId", "id ascending", index, communityId);
	}
}
