package org.elteren.common.util;

import org.apache.commons.validator.routines.UrlValidator;

/**
 * URL helpers.
 */
public final class LinkCommonUrlUtils {

	private static final UrlValidator VALIDATOR = new UrlValidator(UrlValidator.ALLOW_LOCAL_URLS);

	private LinkCommonUrlUtils() {
	}

	/**
	 * @return true for an absolute http, https or ftp URL (local hosts included)
	 */
	public static boolean isValidUrl(String url) {
		return VALIDATOR.isValid(url);
	}
}
