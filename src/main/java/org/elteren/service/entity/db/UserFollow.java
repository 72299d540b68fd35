/*
 * Records one follow edge between two users as a row holding references to both User objects, with
 * a key assigned by the datastore and no id field.
 */
package org.elteren.service.entity.db;

import java.io.Serializable;

import javax.jdo.annotations.DatastoreIdentity;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;

/**
 * A user following another.
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE, detachable = "true")
@DatastoreIdentity(strategy = IdGeneratorStrategy.IDENTITY)
public class UserFollow implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both references are in the default fetch group, so the two users load with the row and stay
	 * readable after the row is detached.
	 */
	@Persistent(defaultFetchGroup = "true")
	private User followerUser;

	@Persistent(defaultFetchGroup = "true")
	private User followingUser;

	public User getFollowerUser() {
		return followerUser;
	}

	public void setFollowerUser(User followerUser) {
		this.followerUser = followerUser;
	}

	public User getFollowingUser() {
		return followingUser;
	}

	public void setFollowingUser(User followingUser) {
		this.followingUser = followingUser;
	}
}
