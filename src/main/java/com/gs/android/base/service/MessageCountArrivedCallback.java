package com.gs.android.base.service;

/**
 * Gets the number of unread support messages.
 */
public interface MessageCountArrivedCallback {

    void onMessageCountArrived(int count);
}
