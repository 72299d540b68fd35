/*
 * Holds one proposed mapping as a JDO entity: the id of the property's description, the proposed
 * term text, a free comment and a MappingStatus that is later set to record the decision, plus the
 * proposer and the times. Instances are detachable, so they can be read, kept after their
 * persistence manager closes, changed, and attached again.
 */
package org.elteren.service.entity.db;

import java.util.Date;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import org.elteren.service.entity.type.MappingStatus;

/**
 * A user's proposal to map a property to a vocabulary term, accepted or rejected later.
 */
@PersistenceCapable(detachable = "true")
public class PropertyMapping {

	/**
	 * The datastore assigns this value on insert, so a new instance reads 0 until it is persisted.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	private long descriptionId;

	private String mapping;

	/**
	 * The column is declared 65535 characters long, wider than the default width used for mapping.
	 */
	@Column(length = 65535)
	private String comment;

	private MappingStatus status;

	private long creatorId;

	private Date createDate;

	private Date updateDate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDescriptionId() {
		return descriptionId;
	}

	public void setDescriptionId(long descriptionId) {
		this.descriptionId = descriptionId;
	}

	public String getMapping() {
		return mapping;
	}

	public void setMapping(String mapping) {
		this.mapping = mapping;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public MappingStatus getStatus() {
		return status;
	}

	public void setStatus(MappingStatus status) {
		this.status = status;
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

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
