package org.elteren.service.entity.type;

/**
 * Kind of a preference a user gives a work or an application.
 */
public enum PreferenceType {

	LIKE("like"), UNLIKE("unlike");

	private final String value;

	private PreferenceType(String value) {
		this.value = value;
	}

	/**
	 * @return the code string, as persisted and sent by forms
	 */
	public String getCode() {
		return value;
	}

	/**
	 * Parses the request parameter or stored value, e.g. like or UNLIKE.
	 *
	 * @param value a code or a constant name, compared without case
	 * @return the constant, or null for null or unknown input
	 */
	public static PreferenceType getValue(String value) {
		if (value == null) {
			return null;
		}
		String trimmed = value.trim();
		for (PreferenceType item : values()) {
			if (item.value.equalsIgnoreCase(trimmed) || item.name().equalsIgnoreCase(trimmed)) {
				return item;
			}
		}
		return null;
	}
}
