/*
 * Declares setup from a context, the User to attach, and an announcement fetch that returns
 * nothing.
 */
package com.gs.android.base.service;

import android.content.Context;

import com.gs.android.base.model.User;

/**
 * Announcements, resolved at route /announcement/AnnouncementService.
 */
public interface IAnnouncementService {

    void init(Context context);

    void setUserInfo(User user);

    void getAnnouncementData();
}
