/*
 * Bean whose fields LinkCommonApiJson writes as JSON, both for itself and under the company and
 * individual subclasses, which add only the sponsor.
 */
package org.elteren.common.api.entity;

import java.util.Date;
import java.util.List;

/**
 * Fields shared by company and individual sponsoring details.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiSponsoringDetail {

	private long id;
	/**
	 * Gson writes the double as a JSON number, such as 1500.0 for 1500. A NaN or infinite amount
	 * makes the default Gson writer throw instead.
	 */
	private double amount;
	private List<ApiLangValue> titles;
	/**
	 * Each city tag nests as a full ApiCityTag object with its per-language names.
	 */
	private List<ApiCityTag> cityTags;
	private Date createdDate;
	/**
	 * Like the other dates, written as epoch milliseconds and omitted when null.
	 */
	private Date expireDate;
	private Date updatedDate;
	private ApiUser createdUser;
	private ApiUser updatedUser;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public List<ApiLangValue> getTitles() {
		return titles;
	}

	public void setTitles(List<ApiLangValue> titles) {
		this.titles = titles;
	}

	public List<ApiCityTag> getCityTags() {
		return cityTags;
	}

	public void setCityTags(List<ApiCityTag> cityTags) {
		this.cityTags = cityTags;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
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
