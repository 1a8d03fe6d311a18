// Stands in for the Google Play Licensing library (com.google.android.vending.licensing), which can't be had here.
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Asks no licence server: every check is refused at once, whatever the context, policy and key,
 * through callback.dontAllow(Policy.NOT_LICENSED).
 */
public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
