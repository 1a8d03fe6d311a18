/*
 * Each getInstance call builds a new object whose key is fixed in the constructor. encrypt and
 * decrypt keep no state between calls, because each call creates its own Cipher and IV.
 */
package com.base.commonlib.device;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5 with a key made from the SHA-256 of the given string (first 16 bytes). A
 * cipher text is Base64 (no wrap) of a random 16-byte IV followed by the encrypted bytes. Failures
 * and empty input give "".
 */
public class AESUtils {

    private static final int IV_LENGTH = 16;

    private final SecretKeySpec keySpec;

    private AESUtils(String key) {
        SecretKeySpec spec = null;
        if (key != null) {
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
                // SHA-256 gives 32 bytes; only the first 16 are kept, which makes an AES-128 key.
                byte[] keyBytes = new byte[16];
                System.arraycopy(hash, 0, keyBytes, 0, keyBytes.length);
                spec = new SecretKeySpec(keyBytes, "AES");
            } catch (Exception ignored) {
            }
        }
        // A null key, or a digest failure, leaves keySpec null, and then both encrypt and decrypt
        // return "".
        keySpec = spec;
    }

    public static AESUtils getInstance(String key) {
        return new AESUtils(key);
    }

    public String encrypt(String content) {
        if (TextUtils.isEmpty(content) || keySpec == null) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on every call makes the same text encrypt differently each time;
            // decrypt reads the IV back from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // Example: a 5-byte text pads to one 16-byte block, so out is 16 + 16 = 32 bytes,
            // which is 44 Base64 characters.
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public String decrypt(String content) {
        if (TextUtils.isEmpty(content) || keySpec == null) {
            return "";
        }
        try {
            byte[] in = Base64.decode(content, Base64.NO_WRAP);
            // Input no longer than the IV holds no cipher block, so it is rejected before a Cipher
            // is made.
            if (in.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(in, 0, IV_LENGTH));
            // Only the bytes after the IV are decrypted. A wrong key or altered data that breaks
            // the padding lands in the catch and gives "".
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
