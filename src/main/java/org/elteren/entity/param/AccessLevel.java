package org.elteren.entity.param;

/**
 * Visibility of one profile field, posted with the user profile form. The action reads none of it.
 */
public class AccessLevel {
}
