package com.base.trackingdata.http;

/**
 * Result of one tracking request: the response body, or the error.
 */
public interface StringCallback {

    void onSuccess(String response);

    void onError(Exception exception);
}
