package org.elteren.common.util;

import org.apache.commons.io.FilenameUtils;

/**
 * File name helpers.
 */
public final class LinkCommonFileUtils {

	private LinkCommonFileUtils() {
	}

	/**
	 * @return the file name without its last extension, e.g. {@code data.csv} gives {@code data}
	 */
	public static String removeExtention(String fileName) {
		return FilenameUtils.removeExtension(fileName);
	}
}
