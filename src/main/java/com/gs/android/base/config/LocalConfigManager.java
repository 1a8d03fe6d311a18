/*
 * Reads a few SDK switches and a public key from the app's string resources once, on the first
 * getInstance call, and keeps them for the life of the process. Flags are strings where exactly
 * "1" means on. canShowTwitterView works differently: it reads resources again on every call,
 * through GameModel's context.
 */
package com.gs.android.base.config;

import android.text.TextUtils;

import com.gs.android.base.utils.ResourceUtil;

public class LocalConfigManager {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile LocalConfigManager instance;
    private final String mShowAgreementView;
    private final String mNotifyPermissionAutoRequest;
    /**
     * Stays null when the resource id lookup returns 0, and nothing else sets it later.
     */
    private String mBase64PublicKey = null;

    public static LocalConfigManager getInstance() {
        if (instance == null) {
            synchronized (LocalConfigManager.class) {
                if (instance == null) {
                    instance = new LocalConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads SDKLoader.applicationContext, so the first getInstance call must come after
     * SDKLoader.init or setApplicationContext. The values read here are never refreshed
     * afterwards.
     */
    private LocalConfigManager() {
        if (ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_licences_public_key") != 0) {
            mBase64PublicKey = ResourceUtil.getString(SDKLoader.applicationContext, "gs_licences_public_key");
        }
        mShowAgreementView = ResourceUtil.getString(SDKLoader.applicationContext, "game_sdk_user_agreement_enable");
        mNotifyPermissionAutoRequest = ResourceUtil.getString(SDKLoader.applicationContext, "gs_notify_permission_auto_request");
    }

    public String getBase64PublicKey() {
        return mBase64PublicKey;
    }

    public String getShowAgreementView() {
        return mShowAgreementView;
    }

    public boolean isAutoRequestNotifyPermission() {
        return "1".equals(mNotifyPermissionAutoRequest);
    }

    public boolean isShowAgreementView() {
        return "1".equals(mShowAgreementView);
    }

    public boolean canShowTwitterView() {
        try {
            if (GameModel.getApplicationContext() == null) {
                return false;
            } else {
                String twitterKey = GameModel.getApplicationContext().getString(ResourceUtil.getStringId(GameModel.getApplicationContext(), "consumer_key"));
                String twitterSecret = GameModel.getApplicationContext().getString(ResourceUtil.getStringId(GameModel.getApplicationContext(), "consumer_secret"));
                // Both consumer_key and consumer_secret must be non-empty. An exception from
                // either lookup, such as an id that does not resolve, falls into the catch and
                // yields false.
                if(TextUtils.isEmpty(twitterKey) || TextUtils.isEmpty(twitterSecret)) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }
}
