/*
 * Hashes a string with the platform's MD5 digest and renders the sixteen result bytes as hex text.
 */
package com.norlavio.utils;

import java.security.MessageDigest;

public class Md5Util {

    /** MD5 of the UTF-8 bytes, 32 lowercase hex digits. */
    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking makes the signed byte 0..255, so byte -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
