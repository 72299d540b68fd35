/*
 * Holds one archived reference text of a work as a JDO entity whose row key the datastore
 * generates. deleteWorkReferenceId and workId are plain columns set by the caller.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.DatastoreIdentity;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;

/**
 * Archive copy of a deleted WorkReference.
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class DeleteWorkReference implements Serializable {

	private static final long serialVersionUID = 1L;

	private long deleteWorkReferenceId;

	/**
	 * Plain long, not a JDO reference; it is 0 until set.
	 */
	private long workId;

	/**
	 * Declared 65535 characters wide so long reference text fits in one row.
	 */
	@Column(length = 65535)
	private String reference;

	public long getDeleteWorkReferenceId() {
		return deleteWorkReferenceId;
	}

	public void setDeleteWorkReferenceId(long deleteWorkReferenceId) {
		this.deleteWorkReferenceId = deleteWorkReferenceId;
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
