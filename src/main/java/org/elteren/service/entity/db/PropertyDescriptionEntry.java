/*
 * Identifies one HTML file of a work by workId and fileName as a JDO entity whose long id the
 * datastore generates on persist. That id is what PropertyDescription rows store in entryId, as a
 * plain long without JDO relationship handling.
 */
package org.elteren.service.entity.db;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * The property descriptions of one HTML file of a work.
 */
@PersistenceCapable(detachable = "true")
public class PropertyDescriptionEntry {

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	private long workId;

	private String fileName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
