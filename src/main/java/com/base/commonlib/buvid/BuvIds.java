package com.base.commonlib.buvid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Makes the buvid, a device id computed here: the upper-case MD5 of the Android id (of a random
 * UUID when there is none), kept under "buvid_local" so it stays the same across runs.
 */
public class BuvIds {

    private static final String KEY = "buvid_local";

    public static synchronized void initialize(Context context) {
        if (context == null) {
            return;
        }
        String buvid = (String) SPUtils.get(context, KEY, "");
        if (TextUtils.isEmpty(buvid)) {
            String source = null;
            try {
                source = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable ignored) {
            }
            if (TextUtils.isEmpty(source)) {
                source = UUID.randomUUID().toString();
            }
            buvid = DigestUtils.md5(source).toUpperCase();
            SPUtils.put(context, KEY, buvid);
        }
        EnvironmentManager.getInstance().setBuvid(buvid);
    }
}
