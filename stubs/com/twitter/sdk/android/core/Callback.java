// Stands in for the Twitter Kit for Android SDK (com.twitter.sdk.android), which can't be had here.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
