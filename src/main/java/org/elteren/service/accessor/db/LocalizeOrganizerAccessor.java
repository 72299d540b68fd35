package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.LocalizeOrganizer;

/**
 * Accessor of LocalizeOrganizer. A user is an organizer of a language at most once.
 */
public class LocalizeOrganizerAccessor extends AbstractAccessor<LocalizeOrganizer> {

	public LocalizeOrganizerAccessor() {
		super(LocalizeOrganizer.class);
	}

	/**
	 * @return the organizer row of the user and language, or null
	 */
	public LocalizeOrganizer findById(long userId, String langCode) {
		return findOne("userId == :userId && langCode == :langCode", userId, langCode);
	}

	/**
	 * Saves the organizer unless the user is an organizer of the language already.
	 */
	@Override
	public LocalizeOrganizer merge(LocalizeOrganizer localizeOrganizer) {
		LocalizeOrganizer stored = findById(localizeOrganizer.getUserId(), localizeOrganizer.getLangCode());
		return stored != null ? stored : super.merge(localizeOrganizer);
	}
}
