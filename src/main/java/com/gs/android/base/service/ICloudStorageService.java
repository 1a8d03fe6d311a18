/*
 * Declares setup, a theme colour pair given as ints, and re-registration with an open id, a game
 * user id and a string map of custom properties.
 */
package com.gs.android.base.service;

import android.content.Context;

import java.util.Map;

/**
 * Cloud archives, resolved at route /cloudStorage/cloudStorageService.
 */
public interface ICloudStorageService {

    void init(Context context);

    void applyThemeColor(int colorTheme, int colorThemeLight);

    void resetRegisterInfo(String openId, String cpUserId, Map<String, String> customProperties);
}
