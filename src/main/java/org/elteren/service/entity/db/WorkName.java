/*
 * Stores one name of a work per language as a row linked by the work's numeric id. Create and
 * update dates and a delete flag are kept as columns beside it. The datastore holds the generated
 * row key, and detached instances can be serialized.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;
import java.util.Date;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.DatastoreIdentity;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;

/**
 * A name of a work in one language.
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class WorkName implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A plain id, not a relation: it defaults to 0 until set, so the row links to no work until
	 * the caller assigns it.
	 */
	private long workId;

	private String langCode;

	@Column(length = 65535)
	private String name;

	private Date createDate;

	private Date updateDate;

	/**
	 * Kept as a String, not a boolean; its values are set by callers.
	 */
	private String deleteFlag;

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
}
