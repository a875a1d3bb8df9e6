/*
 * MD5 hex digests of a string's UTF-8 bytes, in lowercase or uppercase.
 */
package cn.ixvaren.java.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Util {

    // 大写的32位MD5
    public static String MD5(String s) {
        return md5(s).toUpperCase();
    }

    // 小写的32位MD5
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // %032x on a positive BigInteger pads with leading zeros, so the result is always 32
            // characters long.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Checked digest or encoding exceptions are rethrown as unchecked ones.
            throw new IllegalStateException(e);
        }
    }
}
