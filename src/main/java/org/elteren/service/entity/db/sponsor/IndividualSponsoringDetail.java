/*
 * Is the user kind of sponsorship, stored in the SponsoringDetail table with INDIVIDUAL in the
 * discriminator column. The sponsoring User is loaded along with each row.
 */
package org.elteren.service.entity.db.sponsor;

import javax.jdo.annotations.Discriminator;
import javax.jdo.annotations.Inheritance;
import javax.jdo.annotations.InheritanceStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;

import org.elteren.service.entity.db.User;

/**
 * A sponsorship by a user.
 */
@PersistenceCapable(detachable = "true")
@Inheritance(strategy = InheritanceStrategy.SUPERCLASS_TABLE)
@Discriminator(value = "INDIVIDUAL")
public class IndividualSponsoringDetail extends SponsoringDetail {

	@Persistent(defaultFetchGroup = "true")
	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
