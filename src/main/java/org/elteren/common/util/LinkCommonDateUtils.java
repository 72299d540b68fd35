package org.elteren.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Dates as text: {@code yyyy/MM/dd} between systems and forms, and localised for pages.
 */
public final class LinkCommonDateUtils {

	private static final String DATE_FORMAT = "yyyy/MM/dd";

	private LinkCommonDateUtils() {
	}

	/**
	 * @param date a date as {@code yyyy/MM/dd}
	 * @return the date, or null for a blank text
	 * @throws ParseException when the text is no such date
	 */
	public static Date getDateByDateString(String date) throws ParseException {
		if (StringUtils.isBlank(date)) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		format.setLenient(false);
		String text = date.trim();
		ParsePosition position = new ParsePosition(0);
		Date parsed = format.parse(text, position);
		if (parsed == null || position.getIndex() != text.length()) {
			throw new ParseException("Unparseable date: \"" + text + "\"",
					position.getErrorIndex() < 0 ? position.getIndex() : position.getErrorIndex());
		}
		return parsed;
	}

	/**
	 * @return the date as {@code yyyy/MM/dd}, or "" for null
	 */
	public static String getDateStringByDate(Date date) {
		return date == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * @return the date in the language's style (full for Japanese, medium otherwise), or "" for null
	 */
	public static String getDateAsString(Date date, String langCode) {
		if (date == null) {
			return "";
		}
		Locale locale = new Locale(StringUtils.defaultString(langCode));
		int style = Locale.JAPANESE.equals(locale) ? DateFormat.FULL : DateFormat.MEDIUM;
		return DateFormat.getDateInstance(style, locale).format(date);
	}
}
