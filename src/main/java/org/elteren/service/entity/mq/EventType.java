package org.elteren.service.entity.mq;

/**
 * Kind of a queue message.
 */
public enum EventType {

	/** Derive the converted files (RDF, KML, HTML, ...) of the work file in the payload. */
	CONVERT
}
