// Stands in for the Twitter Kit for Android SDK (com.twitter.sdk.android), which can't be had here.
package com.twitter.sdk.android.core;

/**
 * Nothing to set up: the stand-in sign-in and composer contact nothing.
 */
public final class Twitter {

    private Twitter() {
    }

    public static void initialize(TwitterConfig config) {
    }
}
