/*
 * Formats dates with a fresh SimpleDateFormat per call, taken from the default-locale date
 * instance with a pattern applied, so no formatter is shared between threads. A null date gives an
 * empty string from formatYearMonth and formatDate, but null from formatWithPattern.
 */
package com.braretix.headline.view.calendar.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public static String formatYearMonth(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance();
        df.applyPattern("yyyy-MM");
        return df.format(date);
    }

    public static String formatWithPattern(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance();
        df.applyPattern(pattern);
        return df.format(date);
    }

    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance();
        df.applyPattern("yyyy-MM-dd");
        return df.format(date);
    }

}
