package org.elteren.util;

/**
 * Tells smartphones from other devices by the User-Agent header. An Android device without
 * "Mobile" in its User-Agent is a tablet.
 */
public class UAgentInfo {

	/** Whether the device is a phone (iPhone, iPod, Android phone, Windows Phone, BlackBerry or a WAP browser). */
	public boolean isMobilePhone;

	private final String userAgent;

	private final String httpAccept;

	/**
	 * @param userAgent the User-Agent header, may be null
	 * @param httpAccept the Accept header, may be null
	 */
	public UAgentInfo(String userAgent, String httpAccept) {
		this.userAgent = userAgent == null ? "" : userAgent.toLowerCase();
		this.httpAccept = httpAccept == null ? "" : httpAccept.toLowerCase();
		isMobilePhone = detectIphoneOrIpod() || detectAndroidPhone() || this.userAgent.contains("windows phone")
				|| this.userAgent.contains("blackberry") || this.httpAccept.contains("vnd.wap");
	}

	public boolean detectIphoneOrIpod() {
		return userAgent.contains("iphone") || userAgent.contains("ipod");
	}

	public boolean detectAndroidPhone() {
		return userAgent.contains("android") && userAgent.contains("mobile");
	}

	public boolean detectAndroidTablet() {
		return userAgent.contains("android") && !userAgent.contains("mobile");
	}

	public boolean detectAndroidWebKit() {
		return userAgent.contains("android") && userAgent.contains("webkit");
	}
}
