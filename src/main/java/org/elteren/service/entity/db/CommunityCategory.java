/*
 * Persistent, serializable JDO row for one named category within a community. It holds a reference
 * back to the community, a flag for the default category, and creator and updater stamps.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A category of a community.
 */
@PersistenceCapable(detachable = "true")
public class CommunityCategory implements Serializable {

	/**
	 * Primitive key assigned by the datastore; it reads 0 until the row is stored.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	/**
	 * The owning side of Community.communityCategoryList: setting this field is what puts the
	 * category in that community's set. It is loaded with the category through the default fetch
	 * group.
	 */
	@Persistent(defaultFetchGroup = "true")
	private Community community;

	private String categoryName;

	/** true for the default category */
	private boolean defaultCategory;

	private Date createDate;

	private long creatorId;

	private Date updateDate;

	private long updaterId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Community getCommunity() {
		return community;
	}

	public void setCommunity(Community community) {
		this.community = community;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * The accessors are named isDefault and setDefault but the field is defaultCategory, so JDOQL
	 * queries must use the field name defaultCategory.
	 */
	public boolean isDefault() {
		return defaultCategory;
	}

	public void setDefault(boolean defaultCategory) {
		this.defaultCategory = defaultCategory;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public long getUpdaterId() {
		return updaterId;
	}

	public void setUpdaterId(long updaterId) {
		this.updaterId = updaterId;
	}
}
