package org.elteren.common.api.entity;

/**
 * Sponsoring detail of a user.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiIndividualSponsoringDetail extends ApiSponsoringDetail {

	private ApiUser sponsor;

	public ApiUser getSponsor() {
		return sponsor;
	}

	public void setSponsor(ApiUser sponsor) {
		this.sponsor = sponsor;
	}
}
