package com.gs.android.firebaselib;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.LogUtils;

/**
 * Reads the Google advertising id off the main thread (Play services forbid the call there) and
 * stores it in GameModel (adid). On failure the adid stays as it was.
 */
public class GoogleAdIdClient {
    private static final String TAG = "GoogleAdIdClient";

    public void getAdvertisingId(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                    if (info != null && info.getId() != null) {
                        GameModel.setAdid(info.getId());
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, "get advertising id failed:" + e.getMessage());
                }
            }
        }, "gs-ad-id").start();
    }
}
