/*
 * Bean written to JSON field by field through LinkCommonApiJson. Other entities nest it for
 * creators, updaters, collaborators and likers.
 */
package org.elteren.common.api.entity;

import java.util.List;

/**
 * A user of the platform, as the user system describes it.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiUser {

	/**
	 * A long, so it is always present in the JSON. ApiUserHelper.getApiUserByUserId matches users
	 * on this value.
	 */
	private long id;
	private String account;
	/**
	 * One ApiLangValue per language; left out of the JSON when null.
	 */
	private List<ApiLangValue> names;
	private List<ApiLangValue> descriptions;
	/**
	 * Image and entity URLs are plain strings, omitted when null.
	 */
	private String imageUrl;
	private String entityUrl;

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

	public List<ApiLangValue> getNames() {
		return names;
	}

	public void setNames(List<ApiLangValue> names) {
		this.names = names;
	}

	public List<ApiLangValue> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<ApiLangValue> descriptions) {
		this.descriptions = descriptions;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getEntityUrl() {
		return entityUrl;
	}

	public void setEntityUrl(String entityUrl) {
		this.entityUrl = entityUrl;
	}
}
