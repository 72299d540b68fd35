/*
 * Persistent JDO row linking one application to a community and to a category within it, by id
 * numbers only. It also holds an approval status, a security level and a popularity value. Unlike
 * Application, its key and user ids are boxed Longs, so they can be null.
 */
package org.elteren.service.entity.db;

import java.util.Date;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import org.elteren.service.entity.type.AppCommunityStatus;
import org.elteren.service.entity.type.SecurityLevel;

/**
 * Link of an application into a community category, waiting for approval or approved.
 */
@PersistenceCapable(detachable = "true")
public class ApplicationCommunity {

	/**
	 * Boxed Long key assigned by the datastore on insert; it stays null on a new object until
	 * then.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	/**
	 * appId, communityId and communityCategoryId are bare ids, not references, so loading this row
	 * does not load the application, the community or the category.
	 */
	private long appId;

	private long communityId;

	private long communityCategoryId;

	/**
	 * Status and security level are stored through JDO's enum mapping, so renaming or reordering
	 * constants of AppCommunityStatus or SecurityLevel can affect rows already stored.
	 */
	private AppCommunityStatus status;

	private SecurityLevel securityLevel;

	/** copy of the application's popularity */
	private int popularity;

	private Date createDate;

	/**
	 * creatorId and updaterId are Long, so an unset user reads null, not 0 as in Application.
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

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(long communityId) {
		this.communityId = communityId;
	}

	public long getCommunityCategoryId() {
		return communityCategoryId;
	}

	public void setCommunityCategoryId(long communityCategoryId) {
		this.communityCategoryId = communityCategoryId;
	}

	public AppCommunityStatus getStatus() {
		return status;
	}

	public void setStatus(AppCommunityStatus status) {
		this.status = status;
	}

	public SecurityLevel getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(SecurityLevel securityLevel) {
		this.securityLevel = securityLevel;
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
