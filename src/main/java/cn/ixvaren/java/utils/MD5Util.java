package cn.ixvaren.java.utils;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * 大写的32位MD5
     */
    public static String MD5(String s) {
        return md5(s).toUpperCase();
    }

    /**
     * 小写的32位MD5
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
