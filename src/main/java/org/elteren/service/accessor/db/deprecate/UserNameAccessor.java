/*
 * Serves UserName term searches by handing them to the accessor of the same name in the parent
 * package.
 */
package org.elteren.service.accessor.db.deprecate;

import java.util.List;

import org.elteren.service.accessor.db.AbstractAccessor;
import org.elteren.service.entity.db.UserName;

/**
 * Accessor of UserName used by the sponsor pages.
 */
public class UserNameAccessor extends AbstractAccessor<UserName> {

	public UserNameAccessor() {
		super(UserName.class);
	}

	public List<UserName> findByUserNameTerm(String name) {
		// Fully qualified because both classes are named UserNameAccessor; a new delegate is built
		// on every call.
		return new org.elteren.service.accessor.db.UserNameAccessor().findByUserNameTerm(name);
	}
}
