package org.elteren.service.entity.type;

/**
 * State of the synchronisation of a work file with an external file resource.
 */
public enum SyncStatus {
	RUN, WARN, ERROR;
}
