package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.Invitation;

/**
 * Accessor of Invitation.
 */
public class InvitationAccessor extends AbstractAccessor<Invitation> {

	public InvitationAccessor() {
		super(Invitation.class);
	}

	/**
	 * @return the live (not used) invitation of this key, or null
	 */
	public Invitation findByKey(String key) {
		return findOne("key == :key && deleteFlag == :live", key, "");
	}
}
