package org.elteren.entity.result;

/**
 * One of several URL values of a cell, as written and as shown.
 */
public class LinkRdfFileMultipleProperty {

	private String originalValue;
	private String modifiedValue;
	private PropertyType type;

	public String getOriginalValue() {
		return originalValue;
	}

	public void setOriginalValue(String originalValue) {
		this.originalValue = originalValue;
	}

	public String getModifiedValue() {
		return modifiedValue;
	}

	public void setModifiedValue(String modifiedValue) {
		this.modifiedValue = modifiedValue;
	}

	public PropertyType getType() {
		return type;
	}

	public void setType(PropertyType type) {
		this.type = type;
	}

	/**
	 * Kind of media a URL value points at.
	 */
	public enum PropertyType {
		IMAGE, VIDEO
	}
}
