package com.braretix.headline.utils;

/**
 * Null-safe string helpers.
 */
public class TextUtil {

    /**
     * null becomes "".
     */
    public static String orEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * The image url without surrounding blanks, "" for null.
     */
    public static String formatImageUrl(String url) {
        return orEmpty(url).trim();
    }

    /**
     * True for null, "" and whitespace only.
     */
    public static boolean isBlank(String str) {
        return !TextFormatter.isNotBlank(str);
    }

    /**
     * 0 for null or anything that is not a whole number.
     */
    public static int toInt(String str) {
        try {
            return Integer.parseInt(orEmpty(str).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
