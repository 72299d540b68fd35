/*
 * Records one collaborator of a work as a row holding the Work and User objects themselves. It
 * also keeps the numeric id of whoever last updated the row, and when. The datastore generates the
 * row key.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.DatastoreIdentity;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;

/**
 * A collaborator of a work.
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class WorkUser implements Serializable {

	private static final long serialVersionUID = 1L;

	@Persistent(defaultFetchGroup = "true")
	private Work work;

	@Persistent(defaultFetchGroup = "true")
	private User user;

	/**
	 * A bare user id, not a User reference, so it is not loaded with the row and defaults to 0
	 * until set.
	 */
	private long updaterId;

	private Date updateDate;

	public Work getWork() {
		return work;
	}

	public void setWork(Work work) {
		this.work = work;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public long getUpdaterId() {
		return updaterId;
	}

	public void setUpdaterId(long updaterId) {
		this.updaterId = updaterId;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
