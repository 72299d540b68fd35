/*
 * Declares an empty result class that has no fields, constructors or methods.
 */
package org.elteren.entity.result;

public class LinkLod4AllResult {
}
