/*
 * Holds one archived link between a work and a user as a JDO entity whose row key the datastore
 * generates. Every id is a plain long copied in by the caller.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.DatastoreIdentity;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;

/**
 * Archive copy of a deleted WorkUser, by ids.
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class DeleteWorkUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain column, separate from the generated row key, so it keeps whatever id the caller sets
	 * and is 0 otherwise.
	 */
	private long workUserId;

	private long workId;

	private long userId;

	private long updaterId;

	private Date updateDate;

	public long getWorkUserId() {
		return workUserId;
	}

	public void setWorkUserId(long workUserId) {
		this.workUserId = workUserId;
	}

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getUpdaterId() {
		return updaterId;
	}

	public void setUpdaterId(long updaterId) {
		this.updaterId = updaterId;
	}

	/**
	 * Returns the stored Date itself, not a copy.
	 */
	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
