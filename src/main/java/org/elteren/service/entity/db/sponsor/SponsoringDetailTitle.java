/*
 * Holds one language's title of a sponsorship, with its own generated id and audit fields. Its
 * sponsoringDetail field is the stored link behind SponsoringDetail.titles, and the row is deleted
 * when that detail is.
 */
package org.elteren.service.entity.db.sponsor;

import java.util.Date;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A title of a sponsorship in one language.
 */
@PersistenceCapable(detachable = "true")
public class SponsoringDetailTitle {

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	/**
	 * Must point at the owning detail before persisting, since the owner's titles list is read
	 * back through this field.
	 */
	private SponsoringDetail sponsoringDetail;

	/**
	 * Named lang here, while WorkName and IdeaTitle name their language field langCode.
	 */
	private String lang;

	private String title;

	private Date createDate;

	private long creatorId;

	private Date updateDate;

	/**
	 * A user id as a bare long; it stays 0 until set.
	 */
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

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
