/*
 * Declares the support service's calls: setup from a context, an activity or a context with a
 * country code, FAQ display, setting and resetting user info, an id getter, and an unread count
 * fetch.
 */
package com.gs.android.base.service;

import android.app.Activity;
import android.content.Context;

/**
 * Customer support (AIHelp), resolved at route /aiHelp/aiHelpService.
 */
public interface IAiHelpService {

    void init(Context context);

    void init(Activity activity);

    void initWithCountryCode(Context context, String countryCode);

    void showAllFAQSections(Activity activity, String userId, String userName, String serverId, String customData);

    void updateUserInfo(String roleId, String roleName, String cpServerId, String customData, String userTag, String token);

    void resetUserInfo();

    String getAIhelpId();

    /**
     * The count comes back through onMessageCountArrived, not as a return value.
     */
    void fetchUnreadMessageCount(MessageCountArrivedCallback messageCountArrivedCallback);
}
