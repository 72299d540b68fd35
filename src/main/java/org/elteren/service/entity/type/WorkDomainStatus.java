package org.elteren.service.entity.type;

/**
 * Acceptance state of a work in a domain; DEFAULT for domains without moderation.
 */
public enum WorkDomainStatus {
	DEFAULT, PENDING, ACCEPT, REJECT;
}
