package org.elteren.service.entity.type;

/**
 * Status of a localize organizer applicant.
 */
public enum ApplicantStatus {
	ENTRY, ASSIGN, REJECT;
}
