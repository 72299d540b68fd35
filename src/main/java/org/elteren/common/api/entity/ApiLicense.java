package org.elteren.common.api.entity;

/**
 * Licence of a work file.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiLicense {

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
