/*
 * Formats dates into fixed patterns, building a fresh formatter from the default date instance on
 * every call. A null date yields an empty string from the month and ISO helpers, but null from
 * formatDate.
 */
package com.tt.kit.calculator.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

	public static String formatMonth(Date d) {
		if (d == null) {
			return "";
		}
		
		SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateInstance();
		formatter.applyPattern("yyyy-MM");
		return formatter.format(d);
	}

	public static String formatDate(Date d, String patter) {
		if (d == null) {
			return null;
		}

		SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateInstance();
		formatter.applyPattern(patter);

		return formatter.format(d);
	}
	
	public static String formatIsoDate(Date d) {
		if (d == null) {
			return "";
		}
		
		SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateInstance();
		formatter.applyPattern("yyyy-MM-dd");
		return formatter.format(d);
	}
}
