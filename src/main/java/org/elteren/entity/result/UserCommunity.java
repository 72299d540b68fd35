package org.elteren.entity.result;

/**
 * 
 * Object represent user association with community (with url to community
 * and its proper name).
 *
 */
public class UserCommunity {

	/** communitUrl. */
	private String communitUrl;

	/** communityName. */
	private String communityName;

	/**
	 * getCommunitUrl.
	 * 
	 * @return the communitUrl
	 */
	public String getCommunitUrl() {
		return communitUrl;
	}

	/**
	 * setCommunitUrl.
	 * 
	 * @param communitUrl
	 *            the communitUrl to set
	 */
	public void setCommunitUrl(String communitUrl) {
		// The URL is stored as given; nothing here checks its form or links it to communityName.
		this.communitUrl = communitUrl;
	}

	/**
	 * getCommunityName.
	 * 
	 * @return the communityName
	 */
	public String getCommunityName() {
		return communityName;
	}

	/**
	 * setCommunityName.
	 * 
	 * @param communityName
	 *            the communityName to set
	 */
	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

}
