/*
 * Persistent JDO row that pairs a community id with a user id and records when and by whom the
 * pairing was made; it keeps no update stamps.
 */
package org.elteren.service.entity.db;

import java.util.Date;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * An administrator of a community.
 */
@PersistenceCapable(detachable = "true")
public class CommunityUser {

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	/**
	 * Both ids are boxed Longs and bare numbers, not references, so they can be null and loading
	 * the row does not load the community or the user.
	 */
	private Long communityId;

	private Long userId;

	private Date createDate;

	/**
	 * Unlike the two ids, creatorId is a primitive long and reads 0 when unset.
	 */
	private long creatorId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(Long communityId) {
		this.communityId = communityId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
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
}
