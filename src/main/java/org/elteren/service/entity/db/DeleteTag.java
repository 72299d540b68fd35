/*
 * Serializable JDO row with datastore identity that holds a tag's name, count, delete flag, and
 * creator and updater stamps. Its own key is generated by the datastore and is not a field of the
 * class.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.DatastoreIdentity;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;

/**
 * Archive copy of a deleted Tag.
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class DeleteTag implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A plain number stored beside the generated identity. It is not that identity, and this class
	 * never assigns it.
	 */
	private long deleteTagId;

	private String name;

	/**
	 * count is an int stored exactly as given.
	 */
	private int count;

	private long creatorId;

	private Date createDate;

	private long updaterId;

	private Date updateDate;

	/**
	 * Kept as a string, like Application.deleteFlag.
	 */
	private String deleteFlag;

	public long getDeleteTagId() {
		return deleteTagId;
	}

	public void setDeleteTagId(long deleteTagId) {
		this.deleteTagId = deleteTagId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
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

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
}
