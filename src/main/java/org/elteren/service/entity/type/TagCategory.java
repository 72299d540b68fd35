package org.elteren.service.entity.type;

/**
 * Category of a tag: a city tag or a normal (free) tag.
 */
public enum TagCategory {
	NORMAL, CITY;
}
