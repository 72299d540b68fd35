/*
 * Holds one prefecture as a JDO entity with application identity: the int id is the primary key
 * and is not generated, so the caller supplies it.
 */
package org.elteren.service.entity.db;

import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.PrimaryKey;

/**
 * A prefecture of a region (area master data). name is JSON keyed by language code.
 */
@PersistenceCapable(detachable = "true")
public class Prefecture {

	@PrimaryKey
	private int id;

	/**
	 * Plain int, not a JDO reference, so the region is not loaded with this row.
	 */
	private int regionId;

	private String name;

	/**
	 * Both counts are ints that start at 0; nothing here changes them.
	 */
	private int downloadCount;

	private int applicationCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRegionId() {
		return regionId;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getApplicationCount() {
		return applicationCount;
	}

	public void setApplicationCount(int applicationCount) {
		this.applicationCount = applicationCount;
	}
}
