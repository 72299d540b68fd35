/*
 * Links a sponsorship to one Tag used as a city, with its own generated id and audit fields. Its
 * sponsoringDetail field is the side that stores the link behind SponsoringDetail.cityTags.
 */
package org.elteren.service.entity.db.sponsor;

import java.util.Date;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import org.elteren.service.entity.db.Tag;

/**
 * A city tag of a sponsorship.
 */
@PersistenceCapable(detachable = "true")
public class SponsoringDetailCityTag {

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	/**
	 * Not in the default fetch group, unlike cityTag, so it is loaded lazily. Set it to the owning
	 * detail before persisting, or the row will not appear in that detail's list.
	 */
	private SponsoringDetail sponsoringDetail;

	/**
	 * Loaded with the row, so the tag can still be read after detaching.
	 */
	@Persistent(defaultFetchGroup = "true")
	private Tag cityTag;

	private Date createDate;

	private long creatorId;

	private Date updateDate;

	private long updatorId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public SponsoringDetail getSponsoringDetail() {
		return sponsoringDetail;
	}

	public void setSponsoringDetail(SponsoringDetail sponsoringDetail) {
		this.sponsoringDetail = sponsoringDetail;
	}

	public Tag getCityTag() {
		return cityTag;
	}

	public void setCityTag(Tag cityTag) {
		this.cityTag = cityTag;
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

	public long getUpdatorId() {
		return updatorId;
	}

	public void setUpdatorId(long updatorId) {
		this.updatorId = updatorId;
	}
}
