/*
 * Declares setup, a user type sync taking the access key, an activity and two flags, and a message
 * fetch answered through IUserMessagesCallback.
 */
package com.gs.android.base.service;

import android.app.Activity;
import android.content.Context;

import com.gs.android.base.interfaces.IUserMessagesCallback;

/**
 * User center, resolved at route /userCenter/service.
 */
public interface IUserCenterService {

    void init(Context context);

    void syncUserType(String accessKey, Activity activity, boolean isTourist, boolean sdcard);

    void fetchUserMessages(IUserMessagesCallback userMessagesCallback);
}
