/*
 * Holds one archived work image as a JDO entity with a datastore-generated row key, tied to its
 * work only through the plain workId value.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.DatastoreIdentity;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;

/**
 * Archive copy of a deleted WorkImage.
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class DeleteWorkImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private long workId;

	/**
	 * Mapped to a CLOB so image text longer than a normal string column is kept.
	 */
	@Column(jdbcType = "CLOB")
	private String image;

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
