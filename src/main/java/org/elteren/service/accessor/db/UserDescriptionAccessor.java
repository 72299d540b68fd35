/*
 * Reads a user's descriptions by language, and finds descriptions that contain a term regardless
 * of case.
 */
package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.UserDescription;

/**
 * Accessor of UserDescription (descriptions of users by language).
 */
public class UserDescriptionAccessor extends AbstractAccessor<UserDescription> {

	public UserDescriptionAccessor() {
		super(UserDescription.class);
	}

	public List<UserDescription> findByUserId(long userId) {
		return find("userId == :userId", "langCode ascending", null, userId);
	}

	public List<UserDescription> findByUserDescriptionTerm(String term) {
		// No ordering is passed, and both the stored text and the term are lower-cased; a null
		// term throws NullPointerException.
		return find("description.toLowerCase().indexOf(:term) >= 0", null, null, term.toLowerCase());
	}
}
