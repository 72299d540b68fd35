/*
 * Holds a resource name and an rtsvUrl string, set once by the constructor and read through
 * getters.
 */
package org.elteren.action.linkwork;

public class RCodeInfo {

	private String resourceName;
	
	private String rtsvUrl;
	
	public RCodeInfo(String resourceName, String rtsvUrl) {
		this.resourceName = resourceName;
		this.rtsvUrl = rtsvUrl;
	}

	public String getResourceName() {
		return resourceName;
	}

	public String getRtsvUrl() {
		return rtsvUrl;
	}
	
}
