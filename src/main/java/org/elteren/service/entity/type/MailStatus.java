package org.elteren.service.entity.type;

/**
 * State of the verification of a user's mail address. toString() is stored in User.mailStatus; getStatus(String) parses it back.
 */
public enum MailStatus {

	NONE("none"), SEND("send"), SUCCESS("success"), FAILURE("failure");

	private final String value;

	private MailStatus(String value) {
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
	public static MailStatus getStatus(String value) {
		if (value == null) {
			return null;
		}
		String trimmed = value.trim();
		for (MailStatus item : values()) {
			if (item.value.equalsIgnoreCase(trimmed) || item.name().equalsIgnoreCase(trimmed)) {
				return item;
			}
		}
		return null;
	}
}
