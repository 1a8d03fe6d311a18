/*
 * Wraps one SharedPreferences file. Each value is encrypted with AES-GCM under a key that is the
 * SHA-256 of secureKey. With encryptKeys set, each key name is replaced by the Base64 of its
 * SHA-256. put stores Base64(IV followed by ciphertext and tag), and getString reverses it. Edits
 * use apply, so they reach disk asynchronously.
 */
package com.gs.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose values are stored AES-GCM-encrypted with a key made from secureKey, so
 * another key can't read them. With encryptKeys the key names are stored hashed too. A missing or
 * unreadable value reads as "".
 */
public class SecurePreferences {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private final SharedPreferences preferences;
    private final SecretKeySpec keySpec;
    private final boolean encryptKeys;

    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // String.valueOf turns a null secureKey into "null", which still hashes to a 32-byte
        // AES-256 key.
        this.keySpec = new SecretKeySpec(sha256(String.valueOf(secureKey)), "AES");
        this.encryptKeys = encryptKeys;
    }

    public void put(String key, String value) {
        if (value == null) {
            // A null value removes the entry, so a later getString gives "" just as for a missing
            // key.
            preferences.edit().remove(toKey(key)).apply();
        } else {
            preferences.edit().putString(toKey(key), encrypt(value)).apply();
        }
    }

    public String getString(String key) {
        String stored = preferences.getString(toKey(key), null);
        if (stored == null) {
            return "";
        }
        // A value written under another secureKey, or altered, fails the GCM tag check and reads
        // as "".
        try {
            return decrypt(stored);
        } catch (Exception e) {
            return "";
        }
    }

    public void removeValue(String key) {
        preferences.edit().remove(toKey(key)).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    private String toKey(String key) {
        if (!encryptKeys) {
            return key;
        }
        // The same name always hashes the same, so lookups still work, but stored key names can't
        // be turned back into the originals.
        return Base64.encodeToString(sha256(key), Base64.NO_WRAP);
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on every write, since GCM must not reuse an IV under one key; two
            // puts of the same value therefore store different text.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new GCMParameterSpec(128, iv));
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Layout is 12 IV bytes, then ciphertext with the 16-byte tag: a 5-byte value gives
            // 12+5+16=33 bytes before Base64.
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Unlike reads, an encryption failure escapes put as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String stored) throws Exception {
        byte[] in = Base64.decode(stored, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is read back from the first 12 bytes; shorter input throws, and getString turns
        // that into "".
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new GCMParameterSpec(128, in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
