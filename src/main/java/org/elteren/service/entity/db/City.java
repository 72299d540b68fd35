/*
 * Persistent JDO row of area master data: a municipality within a prefecture. It holds names in
 * several languages, a municipal code, a coordinate string, and aggregate counts of works,
 * downloads and applications with their update time.
 */
package org.elteren.service.entity.db;

import java.util.Date;

import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.PrimaryKey;

/**
 * A municipality of a prefecture (area master data). name and displayName are JSON keyed by
 * language code; the city "All" / "全域" stands for the whole prefecture.
 */
@PersistenceCapable(detachable = "true")
public class City {

	/**
	 * No value strategy is declared, so the key is not generated and the id must be set before the
	 * object is made persistent.
	 */
	@PrimaryKey
	private long id;

	/**
	 * The prefecture id is an int, while the city's own key is a long.
	 */
	private int prefectureId;

	private String name;

	private String displayName;

	/** municipal code */
	private String micCode;

	/** "latitude,longitude" */
	private String coordinate;

	/**
	 * popularity and the three counts are plain ints stored as given; this class does not compute
	 * them. updateDate is the only timestamp the class keeps.
	 */
	private int popularity;

	private int workCount;

	private int downloadCount;

	private int applicationCount;

	private Date updateDate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getPrefectureId() {
		return prefectureId;
	}

	public void setPrefectureId(int prefectureId) {
		this.prefectureId = prefectureId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getMicCode() {
		return micCode;
	}

	public void setMicCode(String micCode) {
		this.micCode = micCode;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public int getWorkCount() {
		return workCount;
	}

	public void setWorkCount(int workCount) {
		this.workCount = workCount;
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
