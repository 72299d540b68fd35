/*
 * Finds the OpenId link row for an external account, identified by the provider id together with
 * the user's id at that provider.
 */
package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.UserOpenId;

/**
 * Accessor of UserOpenId.
 */
public class UserOpenIdAccessor extends AbstractAccessor<UserOpenId> {

	public UserOpenIdAccessor() {
		super(UserOpenId.class);
	}

	public UserOpenId findByProviderIdAndProviderUserId(int providerId, String providerUserId) {
		return findOne("providerId == :providerId && providerUserId == :providerUserId", providerId, providerUserId);
	}
}
