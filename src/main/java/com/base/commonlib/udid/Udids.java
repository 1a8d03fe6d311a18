package com.base.commonlib.udid;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.buvid.DigestUtils;
import com.base.commonlib.buvid.SPUtils;

import java.util.UUID;

/**
 * Makes the udid, an install id computed here: the MD5 of a random UUID and the package name, kept
 * under "udid_local" so it stays the same until the app's data is cleared.
 */
public class Udids {

    private static final String KEY = "udid_local";

    public static synchronized void initialize(Context context) {
        if (context == null) {
            return;
        }
        String udid = (String) SPUtils.get(context, KEY, "");
        if (TextUtils.isEmpty(udid)) {
            udid = DigestUtils.md5(UUID.randomUUID().toString() + context.getPackageName());
            SPUtils.put(context, KEY, udid);
        }
        IdEnvironmentManager.getInstance().setUdid(udid);
    }
}
