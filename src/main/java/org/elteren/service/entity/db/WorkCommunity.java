/*
 * Links one work into one community category. It holds the work and the CommunityCategory as
 * references, the community as a plain id, a WorkCommunityStatus, a popularity value and audit
 * fields. It is the element type of Work.workCommunityList, whose mappedBy names the work field
 * here.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import org.elteren.service.entity.type.WorkCommunityStatus;

/**
 * Link of a work into a community category, waiting for approval or approved.
 */
@PersistenceCapable(detachable = "true")
public class WorkCommunity implements Serializable {

	/**
	 * A Long rather than a long, so it is null until the datastore assigns it on insert.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	/**
	 * Holds the link behind Work.workCommunityList, and is in the default fetch group, so the work
	 * loads with this row.
	 */
	@Persistent(defaultFetchGroup = "true")
	private Work work;

	/**
	 * A plain id kept beside the category reference; nothing here keeps it consistent with
	 * communityCategory.
	 */
	private long communityId;

	@Persistent(defaultFetchGroup = "true")
	private CommunityCategory communityCategory;

	private WorkCommunityStatus status;

	/** copy of the work's popularity */
	private int popularity;

	private Date createDate;

	/**
	 * Creator and updater are Long, so either may be null, unlike the long ids on Work.
	 */
	private Long creatorId;

	private Date updateDate;

	private Long updaterId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Work getWork() {
		return work;
	}

	public void setWork(Work work) {
		this.work = work;
	}

	public long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(long communityId) {
		this.communityId = communityId;
	}

	public CommunityCategory getCommunityCategory() {
		return communityCategory;
	}

	public void setCommunityCategory(CommunityCategory communityCategory) {
		this.communityCategory = communityCategory;
	}

	public WorkCommunityStatus getStatus() {
		return status;
	}

	public void setStatus(WorkCommunityStatus status) {
		this.status = status;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(Long creatorId) {
		this.creatorId = creatorId;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Long getUpdaterId() {
		return updaterId;
	}

	public void setUpdaterId(Long updaterId) {
		this.updaterId = updaterId;
	}
}
