/*
 * Persistent string key-value storage that subclasses use through get, put, remove and clear,
 * backed by two SecurePreferences stores. The constructor opens a main store named by the caller's
 * action and a second store named sdk_access_token, which the TouristBackup methods use. When the
 * context is null or opening fails, the stores stay null. Every accessor then does nothing, and
 * reads return an empty string.
 */
package com.gs.android.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.bussnessUtils.KeyUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.SecurePreferences;

/**
 * 持久化存储model
 */
public abstract class Model {
    public static final String SDK_ACCESS_TOKEN = "sdk_access_token";
    private static final String TAG = "Model";
    /**
     * token存储使用的密钥
     */
    private String tokenSecureKey;

    private SecurePreferences preferences;
    private SecurePreferences tokenPreferences;

    /**
     * A null context returns at once after logging the stack, so the object exists but holds no
     * stores. Both stores are built from the application context rather than the context passed
     * in.
     */
    public Model(Context context, String action, boolean defaultPreferences) {
        if (context == null) {
            LogUtils.showStack(TAG, getClass().getName());
            return;
        }
        context = context.getApplicationContext();
        // 初始化tokenSecureKey
        if (TextUtils.isEmpty(tokenSecureKey)) {
            Package packageDetails = Model.class.getPackage();
            if (packageDetails != null) {
                tokenSecureKey = packageDetails.getName();
            }
        }
        try {
            // The main store's key is cached in GameModel for the process. The first Model built
            // while that key is empty fills it from KeyUtils, and later instances reuse it.
            String key = GameModel.getKey();
            if (TextUtils.isEmpty(key)) {
                GameModel.setKey(KeyUtils.getsInstance(context).getKey());
                key = GameModel.getKey();
            }
            this.preferences = new SecurePreferences(context, action, key, defaultPreferences);
            if (null == tokenPreferences) {
                tokenPreferences = new SecurePreferences(context, SDK_ACCESS_TOKEN, tokenSecureKey, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clear() {
        if (this.preferences == null) {
            return;
        }
        this.preferences.clear();
    }

    public void clearTouristBackupData() {
        if (this.tokenPreferences == null) {
            return;
        }
        this.tokenPreferences.clear();
    }

    public String get(String key) {
        if (this.preferences == null) {
            return "";
        }
        return this.preferences.getString(key);
    }

    public String getTouristBackup(String key) {
        if (this.tokenPreferences == null) {
            return "";
        }
        return this.tokenPreferences.getString(key);
    }

    public void put(String key, String val) {
        if (this.preferences == null) {
            return;
        }
        this.preferences.put(key, val);
    }

    public void putTouristBackup(String k, String v) {
        if (this.tokenPreferences == null) {
            return;
        }
        this.tokenPreferences.put(k, v);
    }

    public void remove(String key) {
        if (this.preferences == null) {
            return;
        }
        this.preferences.removeValue(key);
    }

}
