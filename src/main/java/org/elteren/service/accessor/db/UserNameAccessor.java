/*
 * Reads a user's names by language, and finds names that contain a term regardless of case,
 * ordered by name.
 */
package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.UserName;

/**
 * Accessor of UserName (names of users by language).
 */
public class UserNameAccessor extends AbstractAccessor<UserName> {

	public UserNameAccessor() {
		super(UserName.class);
	}

	public List<UserName> findByUserId(long userId) {
		return find("userId == :userId", "langCode ascending", null, userId);
	}

	public List<UserName> findByUserNameTerm(String term) {
		// The term is lower-cased before matching; a null term throws NullPointerException.
		return find("name.toLowerCase().indexOf(:term) >= 0", "name ascending", null, term.toLowerCase());
	}
}
