// Stands in for the Twitter Kit for Android SDK (com.twitter.sdk.android), which can't be had here.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
