// Stands in for the Facebook Android SDK (com.facebook:facebook-android-sdk), which can't be had here.
package com.facebook;

/**
 * The real SDK loads the profile over the network after a login; this stand-in makes no network
 * call, so there is never a current profile.
 */
public final class Profile {

    private Profile() {
    }

    public static Profile getCurrentProfile() {
        return null;
    }
}
