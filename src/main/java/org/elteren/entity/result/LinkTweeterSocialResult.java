/*
 * Adds four string fields to LinkSocialResult: a screen name, a small profile image URL, prepared
 * HTML text and a user status URL. Each is a plain getter and setter with no defaults or checks,
 * so unset values stay null.
 */
package org.elteren.entity.result;

public class LinkTweeterSocialResult extends LinkSocialResult {

	private String screenName;

	private String smallProfileImageUrl;
	
	/**
	 * Kept exactly as set; nothing in this class builds or escapes the HTML.
	 */
	private String preparedHtmlText;
	
	private String userStatusUrl;

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
	
	public String getSmallProfileImageUrl() {
		return smallProfileImageUrl;
	}

	public void setSmallProfileImageUrl(String smallProfileImageUrl) {
		this.smallProfileImageUrl = smallProfileImageUrl;
	}

	public String getPreparedHtmlText() {
		return preparedHtmlText;
	}

	public void setPreparedHtmlText(String preparedHtmlText) {
		this.preparedHtmlText = preparedHtmlText;
	}

	public String getUserStatusUrl() {
		return userStatusUrl;
	}

	public void setUserStatusUrl(String userStatusUrl) {
		this.userStatusUrl = userStatusUrl;
	}
	
}
