/*
 * Links one user to one community by the pair of ids and carries the user's name alongside them.
 */
package org.elteren.entity.result.community;

/**
 * Member of a community.
 */
public class LinkCommunityUser {

	private long userId;
	private long communityId;
	private String name;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(long communityId) {
		this.communityId = communityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
