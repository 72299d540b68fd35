package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.PropertyDescription;
import org.elteren.service.entity.param.Index;

/**
 * Accessor of PropertyDescription.
 */
public class PropertyDescriptionAccessor extends AbstractAccessor<PropertyDescription> {

	public PropertyDescriptionAccessor() {
		super(PropertyDescription.class);
	}

	public List<PropertyDescription> findByEntryId(long entryId, Index index) {
		return find("entryId == :entryId", "id ascending", index, entryId);
	}

	/**
	 * Saves a new description, or the values of a description whose id is stored already.
	 */
	@Override
	public PropertyDescription merge(PropertyDescription description) {
		PropertyDescription stored = findById(description.getId());
		if (stored == null) {
			return super.merge(description);
		}
		stored.setEntryId(description.getEntryId());
		stored.setProperty(description.getProperty());
		return super.merge(stored);
	}
}
