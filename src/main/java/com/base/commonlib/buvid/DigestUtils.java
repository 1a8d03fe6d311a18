/*
 * Hashes text for the id classes in this program: BuvIds upper-cases the result, while Udids and
 * Udid2 use it as it is.
 */
package com.base.commonlib.buvid;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DigestUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; null counts as "".
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // "%02x" pads each byte to two digits, so 0x0a becomes "0a" and the 16 digest
                // bytes always give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // When no MD5 digest can be had, the caller gets "" instead of an exception.
            return "";
        }
    }
}
