/*
 * Describes one source file of a work as a JDO entity whose row key the datastore generates and no
 * field holds. workId and fileName are ordinary columns, as are version, license, the drive
 * fields, the creator and the date. All are copied in through the setters and persisted with the
 * row.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.DatastoreIdentity;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;

/**
 * A source file of a work, keyed by work and file name; url is set when it is hosted elsewhere.
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class FileResource implements Serializable {

	private static final long serialVersionUID = 1L;

	private long workId;

	private String fileName;

	private String version;

	/**
	 * Stored as free text, unlike the numeric licenseId kept on archived files.
	 */
	private String license;

	/**
	 * Declared 2048 characters wide so long addresses fit; the other strings take the default
	 * width.
	 */
	@Column(length = 2048)
	private String url;

	private String driveType;

	private String driveFileId;

	/**
	 * User id as a plain long, not a JDO reference, so the user row is not loaded with this one.
	 */
	private long creatorId;

	private Date createDate;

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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDriveType() {
		return driveType;
	}

	public void setDriveType(String driveType) {
		this.driveType = driveType;
	}

	public String getDriveFileId() {
		return driveFileId;
	}

	public void setDriveFileId(String driveFileId) {
		this.driveFileId = driveFileId;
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
}
