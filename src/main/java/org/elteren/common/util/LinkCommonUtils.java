package org.elteren.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

/**
 * General helpers.
 */
public final class LinkCommonUtils {

	private static final Logger LOGGER = Logger.getLogger(LinkCommonUtils.class);

	private LinkCommonUtils() {
	}

	/**
	 * @return the value URL-encoded in the charset; null for null, the value itself for an unknown
	 *         charset
	 */
	public static String getEncodeValue(String value, String charset) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, charset);
		} catch (UnsupportedEncodingException e) {
			LOGGER.error(e.getMessage(), e);
			return value;
		}
	}
}
