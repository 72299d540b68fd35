package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.PropertyDescriptionEntry;

/**
 * Accessor of PropertyDescriptionEntry.
 */
public class PropertyDescriptionEntryAccessor extends AbstractAccessor<PropertyDescriptionEntry> {

	public PropertyDescriptionEntryAccessor() {
		super(PropertyDescriptionEntry.class);
	}

	/**
	 * @return the entry of an HTML file of a work, or null
	 */
	public PropertyDescriptionEntry findBy(long workId, String fileName) {
		return findOne("workId == :workId && fileName == :fileName", workId, fileName);
	}

	/**
	 * Saves a new entry, or the values of an entry whose id is stored already.
	 */
	@Override
	public PropertyDescriptionEntry merge(PropertyDescriptionEntry entry) {
		PropertyDescriptionEntry stored = findById(entry.getId());
		if (stored == null) {
			return super.merge(entry);
		}
		stored.setWorkId(entry.getWorkId());
		stored.setFileName(entry.getFileName());
		return super.merge(stored);
	}
}
