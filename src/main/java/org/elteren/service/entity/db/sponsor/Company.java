/*
 * Persists a sponsoring company: its name, long description, URL and image file name, plus who
 * created and last updated it and when. The id is generated by the database at persist time.
 * CompanySponsoringDetail rows refer to a company by object reference.
 */
package org.elteren.service.entity.db.sponsor;

import java.util.Date;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A sponsoring company. Its image lies in a folder named after the id.
 */
@PersistenceCapable(detachable = "true")
public class Company {

	/**
	 * Is 0 before the object is persisted, so the image folder named after it can only be chosen
	 * once the generated value is back.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	private String name;

	@Column(length = 65535)
	private String description;

	private String url;

	/**
	 * Holds just the file name, not the image bytes; the folder comes from the id.
	 */
	private String imageFileName;

	private Date createDate;

	private long creatorId;

	private Date updateDate;

	/**
	 * A user id as a bare long, like creatorId; it stays 0 until set.
	 */
	private long updatorId;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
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
