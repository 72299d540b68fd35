package org.elteren.entity.support.domain;

/**
 * Moderator of a domain, known by account.
 */
public class LinkDomainModerator {

	private String account;

	public LinkDomainModerator(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}
}
