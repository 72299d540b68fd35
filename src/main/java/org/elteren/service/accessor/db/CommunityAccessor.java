package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.Community;
import org.elteren.service.entity.param.Index;

/**
 * Accessor of Community. A community is read with its categories.
 */
public class CommunityAccessor extends AbstractAccessor<Community> {

	public CommunityAccessor() {
		super(Community.class);
	}

	/**
	 * @return the community of a Facebook page, or null
	 */
	public Community findByFacebook(long facebook) {
		return findOne("facebook == :facebook", facebook);
	}

	/**
	 * @return the community of this name, or null
	 */
	public Community findByName(String communityName) {
		return findOne("name == :name", communityName);
	}

	public List<Community> getAllList(List<String> domainIdList, Index index) {
		return find(":domains.contains(domain)", "id ascending", index, domainIdList);
	}

	public List<Community> getAllList(Index index) {
		return find(null, "id ascending", index);
	}
}
