package org.elteren.service.entity.type;

/**
 * Status of an application in a community. toString() is the stored name; getValue(String) parses it back.
 */
public enum AppCommunityStatus {

	APPROVED("approved"), DENIED("denied"), PENDING("pending");

	private final String value;

	private AppCommunityStatus(String value) {
		this.value = value;
	}

	/**
	 * @return the code string, as persisted and sent by forms
	 */
	public String getCode() {
		return value;
	}

	/**
	 * Parses a stored status (the name that toString() gives).
	 *
	 * @param value a code or a constant name, compared without case
	 * @return the constant, or null for null or unknown input
	 */
	public static AppCommunityStatus getValue(String value) {
		if (value == null) {
			return null;
		}
		String trimmed = value.trim();
		for (AppCommunityStatus item : values()) {
			if (item.value.equalsIgnoreCase(trimmed) || item.name().equalsIgnoreCase(trimmed)) {
				return item;
			}
		}
		return null;
	}
}
