// Stands in for the Facebook Android SDK (com.facebook:facebook-android-sdk), which can't be had here.
package com.facebook;

/**
 * The token a stand-in login hands out. The current one is set by a successful login of
 * {@link com.facebook.login.LoginManager}.
 */
public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return false;
    }
}
