package org.elteren.entity.result.community;

/**
 * Links a Facebook id to a linkdata id. Both are primitive longs, so an unset id reads as 0, never
 * null.
 */
public class LinkFacebookUser {
	private long facebookId;

	private long linkdataId;

	/**
	 * Returns the facebookId.
	 * @return the facebookId.
	 */
	public long getFacebookId() {
		return facebookId;
	}

	/**
	 * @param facebookId the facebookId to set
	 */
	public void setFacebookId(long facebookId) {
		this.facebookId = facebookId;
	}

	/**
	 * Returns the linkdataId.
	 * @return the linkdataId.
	 */
	public long getLinkdataId() {
		return linkdataId;
	}

	/**
	 * @param linkdataId the linkdataId to set
	 */
	public void setLinkdataId(long linkdataId) {
		this.linkdataId = linkdataId;
	}

}
