/*
 * Exposes the cloud storage module through ICloudStorageService by handing theme color and
 * registration updates to CloudStorageHelper; init does nothing here.
 */
package com.gs.android.cloudstorage;

import android.content.Context;

import com.gs.android.base.service.ICloudStorageService;

import java.util.Map;

public class CloudStorageServiceImpl implements ICloudStorageService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void applyThemeColor(int colorTheme, int colorThemeLight) {
        CloudStorageHelper.applyThemeColor(colorTheme, colorThemeLight);
    }

    @Override
    public void resetRegisterInfo(String uid, String token, Map<String, String> ext) {
        CloudStorageHelper.resetRegisterInfo(uid, token, ext);
    }
}
