/*
 * Bean for a company, written as JSON by LinkCommonApiJson from its fields. The created and
 * updated users nest as ApiUser objects.
 */
package org.elteren.common.api.entity;

import java.util.Date;

/**
 * A sponsoring company.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiCompany {

	/**
	 * Always written, 0 when never set, since a long cannot be null.
	 */
	private long id;
	private String name;
	private String description;
	private String url;
	private String imageUrl;
	/**
	 * Written as epoch milliseconds by the Date adapter of LinkCommonApiJson and left out when
	 * null; a Date 1500 ms after the epoch becomes 1500.
	 */
	private Date updatedDate;
	private ApiUser createdUser;
	private ApiUser updatedUser;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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
}
