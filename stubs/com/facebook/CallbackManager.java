// Stands in for the Facebook Android SDK (com.facebook:facebook-android-sdk), which can't be had here.
package com.facebook;

import android.content.Intent;

/**
 * The stand-in login and share dialog answer their callbacks themselves, so no activity result
 * is ever the stand-in's and onActivityResult always returns false.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
