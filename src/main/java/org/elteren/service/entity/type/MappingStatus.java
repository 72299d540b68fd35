package org.elteren.service.entity.type;

/**
 * Status of a property mapping; toString() is the stored string.
 */
public enum MappingStatus {
	ACCEPT, REJECT, PENDING;
}
