package org.elteren.common.api.entity;

/**
 * Counts of a user's works.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiCount {

	private int mainCount;
	private int createdCollaboratedCount;
	private int preferredCount;

	public int getMainCount() {
		return mainCount;
	}

	public void setMainCount(int mainCount) {
		this.mainCount = mainCount;
	}

	public int getCreatedCollaboratedCount() {
		return createdCollaboratedCount;
	}

	public void setCreatedCollaboratedCount(int createdCollaboratedCount) {
		this.createdCollaboratedCount = createdCollaboratedCount;
	}

	public int getPreferredCount() {
		return preferredCount;
	}

	public void setPreferredCount(int preferredCount) {
		this.preferredCount = preferredCount;
	}
}
