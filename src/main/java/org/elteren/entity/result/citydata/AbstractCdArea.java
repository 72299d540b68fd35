/*
 * Abstract base holding the fields shared by area results: id, name, a download count, an
 * application count and the last update date. The self-referencing type parameter lets a subclass
 * such as CdPrefecture name itself; no member here uses it.
 */
package org.elteren.entity.result.citydata;

import java.util.Date;

/**
 * Area (region, prefecture, city) with its counts.
 */
public abstract class AbstractCdArea<T extends AbstractCdArea<T>> {

	private long id;
	private String name;
	private int downloadCount;
	private int applicationCount;
	private Date updateDate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
