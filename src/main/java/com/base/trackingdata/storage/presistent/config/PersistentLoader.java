package com.base.trackingdata.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.trackingdata.storage.presistent.RemoteSDKConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Hands out the persisted values of the tracker, all kept in one SharedPreferences file.
 */
public class PersistentLoader {
    private static final String PREFS_NAME = "com.base.trackingdata.persistent";
    private static FutureTask<SharedPreferences> storedPreferences;
    private static RemoteSDKConfig remoteSDKConfig;

    /**
     * Only the first call opens the preferences; later calls keep them.
     */
    public static synchronized void initLoader(Context context) {
        if (storedPreferences != null) {
            return;
        }
        final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        storedPreferences = new FutureTask<>(new Callable<SharedPreferences>() {
            @Override
            public SharedPreferences call() {
                return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            }
        });
        storedPreferences.run();
    }

    /**
     * "TRACK_CONFIG" gives the RemoteSDKConfig; any other key, or a call before initLoader, gives
     * null.
     */
    public static synchronized Object loadPersistent(String key) {
        if (storedPreferences == null || !"TRACK_CONFIG".equals(key)) {
            return null;
        }
        if (remoteSDKConfig == null) {
            remoteSDKConfig = new RemoteSDKConfig(storedPreferences);
        }
        return remoteSDKConfig;
    }
}
