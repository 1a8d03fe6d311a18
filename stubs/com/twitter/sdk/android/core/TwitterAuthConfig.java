// Stands in for the Twitter Kit for Android SDK (com.twitter.sdk.android), which can't be had here.
package com.twitter.sdk.android.core;

/**
 * The stand-in needs no consumer key or secret.
 */
public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
