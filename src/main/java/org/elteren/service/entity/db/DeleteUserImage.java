/*
 * Holds a user's stored image as a JDO entity with a datastore-generated key. Its table attribute
 * maps it onto the USERIMAGE table instead of a table named after this class.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.DatastoreIdentity;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;

/**
 * The image row of a user, as removed with the user (table of UserImage).
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true", table = "USERIMAGE")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class DeleteUserImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private long userId;

	/**
	 * Mapped to a CLOB so image text far longer than a normal string column is kept.
	 */
	@Column(jdbcType = "CLOB")
	private String image;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
