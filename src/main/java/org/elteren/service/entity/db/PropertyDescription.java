/*
 * Names one property of an entry as a JDO entity whose long id the datastore generates on persist.
 * entryId holds the id of its PropertyDescriptionEntry, and this row's own id is what
 * PropertyDescriptionValue rows store in descriptionId.
 */
package org.elteren.service.entity.db;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A property (column) of a PropertyDescriptionEntry.
 */
@PersistenceCapable(detachable = "true")
public class PropertyDescription {

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	private long entryId;

	private String property;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getEntryId() {
		return entryId;
	}

	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}
}
