// Stands in for the Google Play Licensing library (com.google.android.vending.licensing), which can't be had here.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow(int reason, String data);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
