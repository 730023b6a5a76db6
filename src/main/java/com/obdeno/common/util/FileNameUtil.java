package com.obdeno.common.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File names made from paths or URLs.
 */
public class FileNameUtil {

    /**
     * A file name (without extension) for the path: the MD5 of the path in hex, so one path always
     * gives the same name.
     */
    public static String fromPath(String path) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
