/*
 * Abstract base whose fields Gson writes into the JSON of ApiWork, ApiApplication and ApiIdea next
 * to their own fields, so each of those carries id, texts, dates, users, security level and URLs.
 */
package org.elteren.common.api.entity;

import java.util.Date;
import java.util.List;

/**
 * What works, applications and ideas of the platform systems have in common.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public abstract class ApiEntity {

	/**
	 * A subclass must not declare a field with a name used here, because Gson refuses a class with
	 * two fields of one JSON name.
	 */
	private long id;
	/**
	 * Names and descriptions hold one ApiLangValue per language; null lists are left out of the
	 * JSON.
	 */
	private List<ApiLangValue> names;
	private List<ApiLangValue> descriptions;
	/**
	 * Written as epoch milliseconds by the LinkCommonApiJson adapter. Because this class is
	 * abstract, fromJsonList must be given a concrete subclass to build.
	 */
	private Date createdDate;
	private Date updatedDate;
	private ApiUser createdUser;
	private ApiUser updatedUser;
	private String securityLevel;
	private String entityUrl;
	private String entityImageUrl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public ApiUser getCreatedUser() {
		return createdUser;
	}

	public void setCreatedUser(ApiUser createdUser) {
		this.createdUser = createdUser;
	}

	public ApiUser getUpdatedUser() {
		return updatedUser;
	}

	public void setUpdatedUser(ApiUser updatedUser) {
		this.updatedUser = updatedUser;
	}

	public String getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}

	public String getEntityUrl() {
		return entityUrl;
	}

	public void setEntityUrl(String entityUrl) {
		this.entityUrl = entityUrl;
	}

	public String getEntityImageUrl() {
		return entityImageUrl;
	}

	public void setEntityImageUrl(String entityImageUrl) {
		this.entityImageUrl = entityImageUrl;
	}
}
