/*
 * Stores one file entry of a work: the resource and file type strings, the file name and version,
 * a license id, a download counter, the creator and creation time, and a string delete flag. It
 * uses datastore identity with no id field, so work, resource and file type are ordinary columns
 * and this class declares no uniqueness over them.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.DatastoreIdentity;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;

/**
 * A file of a work (source or derived), keyed by work, resource and file type.
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class WorkFile implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Links to the work by plain id, so this row is not among those that Work deletes with itself.
	 */
	private long workId;

	private String resource;

	private String fileType;

	private String fileName;

	private String version;

	/**
	 * A license for each file, separate from Work.licenseId.
	 */
	private int licenseId;

	/**
	 * A per-file counter, held apart from Work.downloadCount.
	 */
	private int downloadCount;

	private long creatorId;

	private Date createDate;

	private String deleteFlag;

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getLicenseId() {
		return licenseId;
	}

	public void setLicenseId(int licenseId) {
		this.licenseId = licenseId;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
}
