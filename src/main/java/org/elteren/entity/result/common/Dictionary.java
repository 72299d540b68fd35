package org.elteren.entity.result.common;

import net.sf.json.JSONObject;

/**
 * Dictionary.
 * 
 */
public final class Dictionary {
	/** dictionary. */
	private static JSONObject dictionary = new JSONObject();

	/**
	 * Put key-value into dictionary.
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            value
	 */
	public static void add(String key, String value) {
		// One static object is shared by every caller. Adding an existing key replaces its earlier
		// value.
		dictionary.put(key, value);
	}

	/**
	 * Generate key for dictionary.
	 * 
	 * @param key
	 *            original key
	 * @return new key
	 */
	public static String genKey(String key) {
		// Escaped dot, since replaceAll takes a regex. Example: "a.b.c" becomes "a_b_c". A null
		// key throws NullPointerException.
		return key.replaceAll("\\.", "_");
	}

	/**
	 * Get dictionary.
	 * 
	 * @return dictionary in JSON
	 */
	public static String getDictionary() {
		return dictionary.toString();
	}
}
