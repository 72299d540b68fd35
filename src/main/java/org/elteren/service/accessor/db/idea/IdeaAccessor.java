/*
 * Lists ideas in an order the caller chooses.
 */
package org.elteren.service.accessor.db.idea;

import java.util.List;

import org.elteren.service.accessor.db.AbstractAccessor;
import org.elteren.service.entity.db.idea.Idea;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;

/**
 * Accessor of Idea.
 */
public class IdeaAccessor extends AbstractAccessor<Idea> {

	public IdeaAccessor() {
		super(Idea.class);
	}

	public List<Idea> findAllIdeas(String sortField, SortOrder sortOrder, Index index) {
		// The null filter takes every idea; id ascending follows the chosen sort, so ideas with
		// equal sort values keep a fixed order across pages.
		return find(null, ordering(sortField, sortOrder) + ", id ascending", index);
	}
}
