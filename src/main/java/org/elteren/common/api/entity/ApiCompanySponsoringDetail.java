package org.elteren.common.api.entity;

/**
 * Sponsoring detail of a company.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiCompanySponsoringDetail extends ApiSponsoringDetail {

	private ApiCompany sponsor;

	public ApiCompany getSponsor() {
		return sponsor;
	}

	public void setSponsor(ApiCompany sponsor) {
		this.sponsor = sponsor;
	}
}
