// Stands in for the Facebook Android SDK (com.facebook:facebook-android-sdk), which can't be had here.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
