package org.elteren.entity.result;

/**
 * Pairs a following user with a follower user. Both are stored as given, with no checks.
 */
public class LinkUserFollow {
	private LinkUser followingUser;
	private LinkUser followerUser;

	/**
	 * @return the followingUser
	 */
	public LinkUser getFollowingUser() {
		return followingUser;
	}

	/**
	 * @param followingUser the followingUser to set
	 */
	public void setFollowingUser(LinkUser followingUser) {
		this.followingUser = followingUser;
	}

	/**
	 * @return the followerUser
	 */
	public LinkUser getFollowerUser() {
		return followerUser;
	}

	/**
	 * @param followerUser the followerUser to set
	 */
	public void setFollowerUser(LinkUser followerUser) {
		this.followerUser = followerUser;
	}

}
