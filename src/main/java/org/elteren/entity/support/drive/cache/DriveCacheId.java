/*
 * Immutable two-part key made of a formal work id and a resource name. equals and hashCode use the
 * same two strings, so equal keys always hash alike and the class can serve as a hash map key.
 */
package org.elteren.entity.support.drive.cache;

/**
 * Key of DriveCache: a file (resource) of a work. Equal when both parts are equal.
 */
public class DriveCacheId {

	private final String formalWorkId;
	private final String resource;

	public DriveCacheId(String formalWorkId, String resource) {
		this.formalWorkId = formalWorkId;
		this.resource = resource;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DriveCacheId)) {
			return false;
		}
		DriveCacheId other = (DriveCacheId) obj;
		return eq(formalWorkId, other.formalWorkId) && eq(resource, other.resource);
	}

	@Override
	public int hashCode() {
		// A null part counts as hash 0, so the key (null, null) hashes to 0.
		return 31 * (formalWorkId == null ? 0 : formalWorkId.hashCode()) + (resource == null ? 0 : resource.hashCode());
	}

	private static boolean eq(String a, String b) {
		// Compares two strings allowing null: two nulls are equal, and null never equals a
		// non-null string.
		return a == null ? b == null : a.equals(b);
	}
}
