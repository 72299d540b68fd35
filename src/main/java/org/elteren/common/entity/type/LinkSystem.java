package org.elteren.common.entity.type;

/**
 * The sibling systems of the platform; it tells the consumer API clients whose view of a user or
 * work is asked for.
 */
public enum LinkSystem {
	/** This system, the open data publishing site. */
	LINKDATA,
	/** The user's own data site. */
	USERLINKDATA,
	/** The city data (map) site. */
	CITYDATA;
}
