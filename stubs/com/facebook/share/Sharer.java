// Stands in for the Facebook Android SDK (com.facebook:facebook-android-sdk), which can't be had here.
package com.facebook.share;

public interface Sharer {

    final class Result {
        public Result() {
        }
    }
}
