/*
 * Hex-encodes a MessageDigest computed over a string's default-charset bytes. sign digests the
 * text with the key appended. Both return "" on failure; hash prints the error, while sign
 * swallows it silently.
 */
package com.gs.android.base.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class MD5 {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
            'b', 'c', 'd', 'e', 'f'};

    public static String hash(String target) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            messageDigest.update(target.getBytes(Charset.defaultCharset()));
            return toHexString(messageDigest.digest());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String sign(String text, String key) {
        try {
            // The key is appended with no separator, so ("ab", "c") and ("a", "bc") produce the
            // same digest.
            String combine = text + key;
            MessageDigest messageDigest = MessageDigest.getInstance("");
            messageDigest.update(combine.getBytes(Charset.defaultCharset()));
            return toHexString(messageDigest.digest());
        } catch (Throwable ignored) {
        }
        return "";
    }

    private static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);

        for (byte b : data) {
            // Writes the high nibble first, in lowercase, so byte 0xA5 becomes "a5". Masking with
            // 0xF0 and 0x0F keeps negative bytes within indexes 0..15.
            sb.append(HEX_DIGITS[(b & 0xF0) >>> 4]);
            sb.append(HEX_DIGITS[(b & 0x0F)]);
        }

        return sb.toString();
    }
}
