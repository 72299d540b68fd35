/*
 * Persists one tag with its TagCategory, a count of its works, audit fields for the creator and
 * the last updater, and a string delete flag. City tags share this table with free tags and are
 * recognised by name text beginning with CITY_TAG_SUFFIX.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import org.elteren.service.entity.type.TagCategory;

/**
 * A free tag or a city tag (name CITY_TAG_SUFFIX + city id); count is the number of its works.
 */
@PersistenceCapable(detachable = "true")
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Marks the name of a city tag, which is this text followed by the city id. */
	public static final String CITY_TAG_SUFFIX = "city:";

	/**
	 * Generated by the datastore on insert, and 0 before then.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	/**
	 * For a city tag this is CITY_TAG_SUFFIX joined to the id, so city 13 gives "city:13"; a
	 * lookup must build the name the same way to match.
	 */
	private String name;

	private TagCategory category;

	/**
	 * Stored, not computed: it changes only when a caller sets it.
	 */
	private int count;

	private long creatorId;

	private Date createDate;

	private long updaterId;

	private Date updateDate;

	private String deleteFlag;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TagCategory getCategory() {
		return category;
	}

	public void setCategory(TagCategory category) {
		this.category = category;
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
