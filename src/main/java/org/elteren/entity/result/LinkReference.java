/*
 * Holds one reference text for a work, with a delete flag where "D" marks it deleted.
 */
package org.elteren.entity.result;

public class LinkReference {
	private long id;
	private long workId;
	private String reference;
	private String deleteFlag;

	public boolean isDeleted() {
		return "D".equals(deleteFlag);
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getWorkId() {
		return workId;
	}
	public void setWorkId(long workId) {
		this.workId = workId;
	}
	public String getReference() {
		return reference;
	}

	/**
	 * Longer text keeps length-2 characters plus "...", e.g. "abcdef" with 4 gives "ab..."; length
	 * must be at least 2.
	 */
	public String getReferenceSubString(int length) {
		if (this.reference.length() <= length) {
			return this.reference;
		}
		return this.reference.substring(0, length-2) + "...";
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
	public String getDeleteFlag() {
		return deleteFlag;
	}
	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
}
