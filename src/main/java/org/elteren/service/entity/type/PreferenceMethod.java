package org.elteren.service.entity.type;

/**
 * Whether a preference (like, unlike) is added or taken back; parsed from the request parameter method.
 */
public enum PreferenceMethod {

	INCREASE("increase"), DECREASE("decrease");

	private final String value;

	private PreferenceMethod(String value) {
		this.value = value;
	}

	/**
	 * @return the code string, as persisted and sent by forms
	 */
	public String getCode() {
		return value;
	}

	/**
	 * Parses the request parameter, e.g. increase or DECREASE.
	 *
	 * @param value a code or a constant name, compared without case
	 * @return the constant, or null for null or unknown input
	 */
	public static PreferenceMethod getValue(String value) {
		if (value == null) {
			return null;
		}
		String trimmed = value.trim();
		for (PreferenceMethod item : values()) {
			if (item.value.equalsIgnoreCase(trimmed) || item.name().equalsIgnoreCase(trimmed)) {
				return item;
			}
		}
		return null;
	}
}
