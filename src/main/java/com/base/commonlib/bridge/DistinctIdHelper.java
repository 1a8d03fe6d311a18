package com.base.commonlib.bridge;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.base.commonlib.buvid.DigestUtils;

/**
 * The device fingerprint sent as "factors" with a quick login: the MD5 of the Android id and the
 * build's brand, model, manufacturer and fingerprint. It is the same on every call on one device,
 * so the backend finds that device's guest account again; the ts and nonce the caller passes go
 * beside it in the request and do not change it.
 */
public class DistinctIdHelper {

    private static final DistinctIdHelper INSTANCE = new DistinctIdHelper();

    public static DistinctIdHelper getInstance() {
        return INSTANCE;
    }

    public String getDistinctId(Context context, String ts, String nonce) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable ignored) {
        }
        return DigestUtils.md5(androidId + "|" + Build.BRAND + "|" + Build.MODEL + "|"
                + Build.MANUFACTURER + "|" + Build.FINGERPRINT);
    }
}
