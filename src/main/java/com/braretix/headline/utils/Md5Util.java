/*
 * Returns the lowercase hex MD5 digest of a string's UTF-8 bytes.
 */
package com.braretix.headline.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5工具类
 */
public class Md5Util {

    public static String md5(String input) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes("UTF-8"));
            byte[] md5bytes = md.digest();

            StringBuffer mBuffer = new StringBuffer();
            for (int i = 0; i < md5bytes.length; i++) {
                // Masking with 0xff maps the signed byte to 0..255; values under 16 give one hex
                // digit, so a zero is prepended, e.g. 0x0a becomes 0a, keeping 32 characters in
                // all.
                String current = Integer.toHexString(md5bytes[i] & 0xff);
                if (current.length() == 1) {
                    mBuffer.append("0").append(Integer.toHexString(md5bytes[i] & 0xff));
                } else {
                    mBuffer.append(Integer.toHexString(md5bytes[i] & 0xff));
                }
            }
            result = mBuffer.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        // Stays the empty string if either the algorithm or the encoding lookup fails.
        return result;
    }
}
