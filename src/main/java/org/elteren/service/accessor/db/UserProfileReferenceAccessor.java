/*
 * Lists the profile reference rows of one user, ordered by referenceId ascending and paged by the
 * given index, through the generic accessor base.
 */
package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.UserProfileReference;
import org.elteren.service.entity.param.Index;

/**
 * Accessor of UserProfileReference.
 */
public class UserProfileReferenceAccessor extends AbstractAccessor<UserProfileReference> {

	public UserProfileReferenceAccessor() {
		super(UserProfileReference.class);
	}

	public List<UserProfileReference> findByUserId(long userId, Index index) {
		return find("userId == :userId", "referenceId ascending", index, userId);
	}
}
