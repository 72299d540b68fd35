/*
 * Holds one sync result for a file of a work as a JDO entity with a datastore-generated row key.
 * The work id and file name locate the file, syncStatus gives the outcome and errInfo carries the
 * details. Rows are filled through the setters and persisted as a whole.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.DatastoreIdentity;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;

import org.elteren.service.entity.type.SyncStatus;

/**
 * A warning or error of the sync of an externally hosted file (errInfo is JSON).
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class ExternalFileResourceSyncInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long workId;

	private String fileName;

	/**
	 * Enum value from SyncStatus; it is null until set.
	 */
	private SyncStatus syncStatus;

	/**
	 * Mapped to a CLOB so long detail text is not bound by a string column width.
	 */
	@Column(jdbcType = "CLOB")
	private String errInfo;

	private Date updateDate;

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

	public SyncStatus getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(SyncStatus syncStatus) {
		this.syncStatus = syncStatus;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
