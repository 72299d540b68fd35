package org.elteren.service.entity.type;

/**
 * English level an applicant of a localize organizer gives; the entry form lists every constant, labelled by its capitalized name.
 */
public enum ApplicantEnglishLevel {
	NONE, BASIC, INTERMEDIATE, ADVANCED, NATIVE;
}
