package org.elteren.service.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Formal ids and small file helpers of the service layer.
 * <p>
 * A work's formal id is {@code rdf1s<n>i} and an application's {@code app1s<n>i}, where n is the
 * numeric id in decimal digits (e.g. work 42 is {@code rdf1s42i}). Parsing takes exactly that form:
 * anything else, such as a bare number, a sign, blanks or a number too big for a long, is a
 * {@link ParseException}.
 */
public final class Utils {

	private static final Logger LOGGER = Logger.getLogger(Utils.class);

	/** Prefix of a formal work id. */
	public static final String WORK_ID_PREFIX = "rdf1s";

	/** Prefix of a formal application id. */
	public static final String APP_ID_PREFIX = "app1s";

	/** Suffix of both formal ids. */
	public static final String ID_SUFFIX = "i";

	private static final Pattern WORK_ID = Pattern.compile("rdf1s([0-9]+)i");

	private static final Pattern APP_ID = Pattern.compile("app1s([0-9]+)i");

	/** Work-file extensions that {@link #removeWorkFileExtention(String)} strips. */
	private static final Pattern WORK_FILE_EXTENSION = Pattern.compile(".*[.](txt|xls|xlsx|kml|html)$");

	private Utils() {
	}

	/**
	 * @param workId numeric work id
	 * @return the formal work id, e.g. {@code rdf1s42i}
	 */
	public static String getWorkId(long workId) {
		return WORK_ID_PREFIX + workId + ID_SUFFIX;
	}

	/**
	 * @param formalWorkId a formal work id, e.g. {@code rdf1s42i}
	 * @return the numeric id, e.g. 42
	 * @throws ParseException if the string is not a formal work id
	 */
	public static long getId(String formalWorkId) throws ParseException {
		return parse(WORK_ID, formalWorkId, "work");
	}

	/**
	 * @param appId numeric application id
	 * @return the formal application id, e.g. {@code app1s42i}
	 */
	public static String getAppId(long appId) {
		return APP_ID_PREFIX + appId + ID_SUFFIX;
	}

	/**
	 * @param formalAppId a formal application id, e.g. {@code app1s42i}
	 * @return the numeric id, e.g. 42
	 * @throws ParseException if the string is not a formal application id
	 */
	public static long getAppId(String formalAppId) throws ParseException {
		return parse(APP_ID, formalAppId, "application");
	}

	private static long parse(Pattern pattern, String formalId, String kind) throws ParseException {
		if (formalId == null) {
			throw new ParseException("No " + kind + " id", 0);
		}
		Matcher m = pattern.matcher(formalId);
		if (!m.matches()) {
			throw new ParseException("Invalid " + kind + " id: " + formalId, 0);
		}
		try {
			return Long.parseLong(m.group(1));
		} catch (NumberFormatException e) {
			throw new ParseException("Invalid " + kind + " id: " + formalId, m.start(1));
		}
	}

	/**
	 * Opens a file for reading.
	 *
	 * @param file the file
	 * @return the stream, or null (logged) if the file is null, missing or unreadable
	 */
	public static InputStream getFileInputStream(File file) {
		if (file == null) {
			return null;
		}
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			LOGGER.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Strips a work-file extension ({@code .txt .xls .xlsx .kml .html}, lower case) from a name:
	 * {@code sales.xls} gives {@code sales}; {@code a.pdf}, {@code a.TXT} and names without an
	 * extension are returned as they are.
	 *
	 * @param name a file name, or null
	 * @return the name without its work-file extension (null for null)
	 */
	public static String removeWorkFileExtention(String name) {
		if (name == null || !WORK_FILE_EXTENSION.matcher(name).matches()) {
			return name;
		}
		return name.substring(0, name.lastIndexOf('.'));
	}
}
