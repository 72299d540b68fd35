/*
 * Reads CommunityUser rows through the generic accessor base, which the constructor binds to the
 * entity class.
 */
package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.CommunityUser;
import org.elteren.service.entity.param.Index;

/**
 * Accessor of CommunityUser, the administrators of communities.
 */
public class CommunityUserAccessor extends AbstractAccessor<CommunityUser> {

	public CommunityUserAccessor() {
		super(CommunityUser.class);
	}

	public List<CommunityUser> getUserListByCommunityId(Long communityId, Index index) {
		// Unlike categories, these rows hold the community as a plain communityId field; results
		// are ordered by id and paged by index.
		return find("communityId == :communityId", "id ascending", index, communityId);
	}
}
