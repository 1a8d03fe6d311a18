package com.gs.android.base.interfaces;

/**
 * Result of a user message fetch.
 */
public interface IUserMessagesCallback {

    void onSuccess(boolean hasUnread);

    void onFailure(int code, String message);
}
