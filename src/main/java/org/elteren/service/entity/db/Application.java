/*
 * Persistent, detachable JDO row for one application. It holds its fork link, usage and vote
 * counters, a popularity figure, a security level and delete flag as plain strings, and creator
 * and updater ids with timestamps.
 */
package org.elteren.service.entity.db;

import java.util.Date;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * An application (app) of the app system that uses files of works. securityLevel holds
 * SecurityLevel.getValue(); deleteFlag "" means live.
 */
@PersistenceCapable(detachable = "true")
public class Application {

	/**
	 * The datastore assigns the key on insert; as a primitive long it reads 0 on a new object that
	 * has not been stored.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	/** id of the application this one is forked from, 0 if none */
	private long forkId;

	/**
	 * The four counters are plain ints that this class never changes on its own; each starts at 0
	 * on a new object.
	 */
	private int forkedCount;

	private int runCount;

	private int likeCount;

	private int unlikeCount;

	/**
	 * ApplicationCommunity keeps its own copy of this value, so changing it here does not change a
	 * copy already stored there.
	 */
	private int popularity;

	/**
	 * Stored here as a string, while ApplicationCommunity stores its security level as the
	 * SecurityLevel enum.
	 */
	private String securityLevel;

	private String deleteFlag;

	private Date createDate;

	/**
	 * Creator and updater are held as plain user id numbers rather than object references.
	 */
	private long creatorId;

	private Date updateDate;

	private long updaterId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getForkId() {
		return forkId;
	}

	public void setForkId(long forkId) {
		this.forkId = forkId;
	}

	public int getForkedCount() {
		return forkedCount;
	}

	public void setForkedCount(int forkedCount) {
		this.forkedCount = forkedCount;
	}

	public int getRunCount() {
		return runCount;
	}

	public void setRunCount(int runCount) {
		this.runCount = runCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getUnlikeCount() {
		return unlikeCount;
	}

	public void setUnlikeCount(int unlikeCount) {
		this.unlikeCount = unlikeCount;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public String getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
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
