/*
 * Serializable holder for a license's display name and URL.
 */
package org.elteren.entity.result;

import java.io.Serializable;

/**
 * License of a work file: name and URL.
 */
public class LinkLicense implements Serializable {

	/**
	 * Fixed so serialized copies stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;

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
