/*
 * Stores and reads PropertyDescriptionValue rows; saving a value whose id is already stored
 * updates that row instead of adding a second one.
 */
package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.PropertyDescriptionValue;
import org.elteren.service.entity.param.Index;

/**
 * Accessor of PropertyDescriptionValue.
 */
public class PropertyDescriptionValueAccessor extends AbstractAccessor<PropertyDescriptionValue> {

	public PropertyDescriptionValueAccessor() {
		super(PropertyDescriptionValue.class);
	}

	public List<PropertyDescriptionValue> findByDescriptionId(long descriptionId, Index index) {
		return find("descriptionId == :descriptionId", "id ascending", index, descriptionId);
	}

	/**
	 * Saves a new value, or the text of a value whose id is stored already.
	 */
	@Override
	public PropertyDescriptionValue merge(PropertyDescriptionValue value) {
		// The lookup by the incoming id decides between saving the value as given and copying it
		// onto the stored row.
		PropertyDescriptionValue stored = findById(value.getId());
		if (stored == null) {
			return super.merge(value);
		}
		// Only these three fields are copied, so any other field of the stored row keeps its
		// stored value, and the stored instance is the one merged and returned.
		stored.setDescriptionId(value.getDescriptionId());
		stored.setLangCode(value.getLangCode());
		stored.setDescription(value.getDescription());
		return super.merge(stored);
	}
}
