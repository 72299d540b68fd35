/*
 * Mutable record of one mapping proposed for a property description, holding the mapping text, a
 * free comment, its status, the creation date and the proposing user.
 */
package org.elteren.entity.result;

import java.util.Date;

/**
 * Mapping of a property proposed by a user. status is a MappingStatus name.
 */
public class LinkPropertyMapping {

	private long id;
	/**
	 * Refers to the id of the property description being mapped, the same id that
	 * LinkPropertyDescriptionValue.descriptionId holds.
	 */
	private long descriptionId;
	private String mapping;
	private String comment;
	/**
	 * Kept as text, so turning it into the enum goes through valueOf, which throws
	 * IllegalArgumentException for text that names no constant.
	 */
	private String status;
	/**
	 * Date is mutable and getCreateDate returns the stored instance, so changes made through it
	 * alter this record.
	 */
	private Date createDate;
	private LinkUser creator;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public LinkUser getCreator() {
		return creator;
	}

	public void setCreator(LinkUser creator) {
		this.creator = creator;
	}
}
