package org.elteren.logic;

import java.util.ArrayList;
import java.util.List;

import org.elteren.service.accessor.db.TagAccessor;
import org.elteren.service.accessor.db.WorkTagAccessor;
import org.elteren.service.entity.db.Tag;
import org.elteren.service.entity.db.WorkTag;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;
import org.springframework.stereotype.Component;

/**
 * Tags of works, looked up by tag.
 */
@Component
public class WorkTagLogic {

	/**
	 * Works tagged with the city's tag, by update date; empty when the city has no tag.
	 */
	public List<WorkTag> getWorkTagListByCityTagId(long cityTagId, SortOrder sortOrder, Index index) {
		Tag tag = new TagAccessor().findByCityId(cityTagId);
		if (tag == null) {
			return new ArrayList<WorkTag>();
		}
		return new WorkTagAccessor().getUpdateOrderedWorkTagByTagId(tag.getId(), sortOrder, index);
	}
}
