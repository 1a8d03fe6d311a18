// Stands in for the Twitter Kit for Android SDK (com.twitter.sdk.android), which can't be had here.
package com.twitter.sdk.android.core;

/**
 * The stand-in sign-in keeps no session, so there is nothing to clear.
 */
public class SessionManager<T> {

    public void clearActiveSession() {
    }
}
