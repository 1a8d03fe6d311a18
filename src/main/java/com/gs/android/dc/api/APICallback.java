package com.gs.android.dc.api;

/**
 * Result of a data collection request: the response text, or what went wrong.
 */
public interface APICallback {

    void onFail(Throwable t);

    void onSuccess(String result);
}
