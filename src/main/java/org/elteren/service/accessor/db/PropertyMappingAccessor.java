/*
 * Reads PropertyMapping rows through the generic accessor base; its one query lists the mappings
 * of a description.
 */
package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.PropertyMapping;
import org.elteren.service.entity.param.Index;

/**
 * Accessor of PropertyMapping.
 */
public class PropertyMappingAccessor extends AbstractAccessor<PropertyMapping> {

	public PropertyMappingAccessor() {
		super(PropertyMapping.class);
	}

	public List<PropertyMapping> findByDescriptionId(long descriptionId, Index index) {
		// Results are ordered by id ascending, and index picks the page.
		return find("descriptionId == :descriptionId", "id ascending", index, descriptionId);
	}
}
