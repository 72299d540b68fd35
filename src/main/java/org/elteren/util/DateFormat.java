/*
 * Binds one date pattern to both directions. format uses a cached FastDateFormat and parse uses
 * DateUtils, both fixed to Locale.ENGLISH. FastDateFormat is thread-safe, so instances can be
 * shared.
 */
package org.elteren.util;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;

public class DateFormat {

    private final FastDateFormat fastDateFormat;
    private final String pattern;

    public DateFormat(final String pattern) {
        this.pattern = pattern;
        fastDateFormat = FastDateFormat.getInstance(pattern, Locale.ENGLISH);
    }

    public String format(final Date date) {
        return fastDateFormat.format(date);
    }

    /**
     * Throws ParseException when the text does not match the pattern.
     */
    public Date parse(final String target) throws ParseException {
        return DateUtils.parseDate(target, Locale.ENGLISH, pattern);
    }

}
