// Stands in for the Facebook Android SDK (com.facebook:facebook-android-sdk), which can't be had here.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
