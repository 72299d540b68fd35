/*
 * Holds one sign-in link of a user as a JDO entity with a datastore-generated key. Its table
 * attribute stores it in the USEROPENID table rather than a table named after this class.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;

import javax.jdo.annotations.DatastoreIdentity;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;

/**
 * The sign-in account row of a user, as removed with the user (table of UserOpenId).
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true", table = "USEROPENID")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class DeleteUserOpenId implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Together with providerUserId this names the account at one provider, while userId ties that
	 * account to the user as a plain long.
	 */
	private int providerId;

	private String providerUserId;

	private long userId;

	public int getProviderId() {
		return providerId;
	}

	public void setProviderId(int providerId) {
		this.providerId = providerId;
	}

	public String getProviderUserId() {
		return providerUserId;
	}

	public void setProviderUserId(String providerUserId) {
		this.providerUserId = providerUserId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
