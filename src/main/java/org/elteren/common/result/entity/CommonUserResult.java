/*
 * Holds one platform user's id, account, name, description, image URL and page URL as bean
 * properties for a page. It is Serializable so that it can be serialized as the creator inside a
 * CommonApiEntityResult.
 */
package org.elteren.common.result.entity;

import java.io.Serializable;

/**
 * A platform user with texts in one language, ready for a page.
 */
public class CommonUserResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long, so an id that was never set reads as 0 rather than null.
	 */
	private long id;

	private String account;

	private String name;

	private String description;

	private String imageUrl;

	private String userUrl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}
}
