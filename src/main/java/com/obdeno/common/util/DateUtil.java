package com.obdeno.common.util;

import com.braretix.headline.view.calendar.util.DateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in a given pattern.
 */
public class DateUtil {
    /** The pattern dates are stored and sent in. */
    private static final String STORED_PATTERN = "yyyy-MM-dd";

    public static String formatDate(Date date, String pattern) {
        return DateFormatter.formatWithPattern(date, pattern);
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Today moved by the given number of years (negative for the past).
     */
    public static Date getRelativeDate(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return calendar.getTime();
    }

    /**
     * A stored yyyy-MM-dd date rewritten in the given pattern; text in another form is returned as
     * it is.
     */
    public static String reformat(String text, String pattern) {
        Date date = text == null ? null : parseDate(text, STORED_PATTERN);
        return date == null ? text : formatDate(date, pattern);
    }
}
