/*
 * Bean for one file of a work, written to JSON by LinkCommonApiJson from its fields, with the
 * license nested as an ApiLicense object.
 */
package org.elteren.common.api.entity;

import java.util.Date;

/**
 * One file of a work.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiWorkFile {

	/**
	 * A long, always written even when 0. The file holds no reference back to an ApiWork object.
	 */
	private long workId;
	private String fileName;
	private String fileResource;
	private String fileType;
	private String version;
	private String deleteFlag;
	/**
	 * Always written, 0 when never set.
	 */
	private int downloadCount;
	/**
	 * Written as epoch milliseconds and left out when null, like every Date handled by
	 * LinkCommonApiJson.
	 */
	private Date createdDate;
	/**
	 * Omitted from the JSON entirely when null.
	 */
	private ApiLicense license;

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

	public String getFileResource() {
		return fileResource;
	}

	public void setFileResource(String fileResource) {
		this.fileResource = fileResource;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public ApiLicense getLicense() {
		return license;
	}

	public void setLicense(ApiLicense license) {
		this.license = license;
	}
}
