package org.elteren.common.util;

/**
 * String helpers.
 */
public final class LinkCommonStringUtils {

	private LinkCommonStringUtils() {
	}

	/**
	 * @return the text without the characters XML 1.0 does not allow, null for null
	 */
	public static String scapeInvalidXMLChars(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length();) {
			int c = text.codePointAt(i);
			if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
					|| (c >= 0x10000 && c <= 0x10FFFF)) {
				result.appendCodePoint(c);
			}
			i += Character.charCount(c);
		}
		return result.toString();
	}
}
