/*
 * Stores one reference text of a work, linked by the work's numeric id. Unlike the
 * datastore-identity work tables, its key is an application id field that the database's identity
 * column fills in on persist.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A reference (URL or text) of a work.
 */
@PersistenceCapable(detachable = "true")
public class WorkReference implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until the object is persisted and the generated value is written back.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	private long workId;

	@Column(length = 65535)
	private String reference;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
}
