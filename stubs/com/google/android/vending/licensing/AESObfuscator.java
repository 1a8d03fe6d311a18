// Stands in for the Google Play Licensing library (com.google.android.vending.licensing), which can't be had here.
package com.google.android.vending.licensing;

/** Keeps nothing: the stand-in checker stores no licence answer. */
public class AESObfuscator implements Obfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
