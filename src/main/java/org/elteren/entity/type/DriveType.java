package org.elteren.entity.type;

import java.io.Serializable;

/**
 * A cloud drive a work file can be taken from or put to. {@link #getType()} is the code stored in
 * FileResource.driveType and sent by the pages.
 */
public enum DriveType implements Serializable {

	SKY_DRIVE("skydrive"),
	GOOGLE_DRIVE("googledrive");

	private final String type;

	private DriveType(String type) {
		this.type = type;
	}

	/**
	 * @return the stored code, e.g. {@code googledrive}
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type a stored code (or constant name), compared without case
	 * @return the drive, or null for null or unknown codes
	 */
	public static DriveType getStorageType(String type) {
		if (type == null) {
			return null;
		}
		String value = type.trim();
		for (DriveType item : values()) {
			if (item.type.equalsIgnoreCase(value) || item.name().equalsIgnoreCase(value)) {
				return item;
			}
		}
		return null;
	}
}
