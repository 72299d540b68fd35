package org.elteren.service.entity.type;

/**
 * Discriminator of a sponsoring detail: company or individual sponsor.
 */
public enum SponsorDiscriminatorType {
	COMPANY, INDIVIDUAL;
}
