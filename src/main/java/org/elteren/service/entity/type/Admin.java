package org.elteren.service.entity.type;

/**
 * Whether a user is a system administrator (stored in User.admin).
 */
public enum Admin {
	YES, NO;
}
