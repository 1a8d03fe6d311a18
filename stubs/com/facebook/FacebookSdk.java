// Stands in for the Facebook Android SDK (com.facebook:facebook-android-sdk), which can't be had here.
package com.facebook;

import android.content.Context;

/**
 * Nothing to set up: the stand-in login and share dialog need no application id and contact nothing.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
    }

    public static void sdkInitialize(Context context) {
    }
}
