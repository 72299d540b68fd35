package org.elteren.common.api.entity;

/**
 * A work file an application uses; selected tells whether the application uses it now.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiAppWorkFile {

	private long workId;
	private String fileName;
	private boolean selected;

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
