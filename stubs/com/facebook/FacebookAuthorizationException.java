// Stands in for the Facebook Android SDK (com.facebook:facebook-android-sdk), which can't be had here.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
