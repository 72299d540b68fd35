/*
 * Records one user's like or unlike of a work. The row holds direct references to the Work and the
 * User, the kind of preference, and its create and update dates. The row key is generated by the
 * datastore, and no id field exists.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.DatastoreIdentity;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;

import org.elteren.service.entity.type.PreferenceType;

/**
 * A like or unlike of a work by a user.
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class WorkPreference implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * In the default fetch group, so the Work is loaded with the preference and can still be read
	 * after the preference is detached; the user below is fetched the same way.
	 */
	@Persistent(defaultFetchGroup = "true")
	private Work work;

	@Persistent(defaultFetchGroup = "true")
	private User user;

	private PreferenceType type;

	private Date createDate;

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

	public PreferenceType getType() {
		return type;
	}

	public void setType(PreferenceType type) {
		this.type = type;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
