package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.ApplicationPreference;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;

/**
 * Accessor of ApplicationPreference.
 */
public class ApplicationPreferenceAccessor extends AbstractAccessor<ApplicationPreference> {

	public ApplicationPreferenceAccessor() {
		super(ApplicationPreference.class);
	}

	/**
	 * @param sortField a property of the application
	 * @return the preferences of a user, ordered by the property of their applications
	 */
	public List<ApplicationPreference> findListByUserId(long userId, String sortField, SortOrder sortOrder, Index index) {
		return find("user.id == :userId", ordering("app." + sortField, sortOrder), index, userId);
	}

	public List<ApplicationPreference> getApplicationPreferenceList(Index index) {
		return find(null, "id ascending", index);
	}
}
