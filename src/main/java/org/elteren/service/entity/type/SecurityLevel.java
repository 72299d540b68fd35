package org.elteren.service.entity.type;

/**
 * Who may see a work, an application or a tag in a domain. getValue() is the persisted code.
 */
public enum SecurityLevel {

	PUBLIC("public"), LIMITED("limited"), PRIVATE("private");

	private final String value;

	private SecurityLevel(String value) {
		this.value = value;
	}

	/**
	 * @return the code string, as persisted and sent by forms
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Code to level, the inverse of getValue().
	 *
	 * @param value a code or a constant name, compared without case
	 * @return the constant, or null for null or unknown input
	 */
	public static SecurityLevel getLevel(String value) {
		if (value == null) {
			return null;
		}
		String trimmed = value.trim();
		for (SecurityLevel item : values()) {
			if (item.value.equalsIgnoreCase(trimmed) || item.name().equalsIgnoreCase(trimmed)) {
				return item;
			}
		}
		return null;
	}
}
