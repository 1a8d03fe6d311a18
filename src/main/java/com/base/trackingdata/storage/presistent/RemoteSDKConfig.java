/*
 * Keeps one string in the preferences under TRACK_CONFIG, stored and read back unchanged, through
 * PersistentIdentity.
 */
package com.base.trackingdata.storage.presistent;

import android.content.SharedPreferences;

import com.base.trackingdata.storage.presistent.config.PersistentIdentity;
import com.base.trackingdata.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.Future;

/**
 * The tracking config as a JSON string; "" until one is stored.
 */
public class RemoteSDKConfig extends PersistentIdentity<String> {

    public RemoteSDKConfig(Future<SharedPreferences> loadStoredPreferences) {
        // PersistentLoader hands this out only for the key TRACK_CONFIG, the same name used here
        // for the preference entry.
        super(loadStoredPreferences, "TRACK_CONFIG", new PersistentSerializer<String>() {
            @Override
            public String create() {
                return "";
            }

            @Override
            public String save(String item) {
                // Save and load return their argument as is, so the preference holds the exact
                // config text.
                return item;
            }

            @Override
            public String load(String value) {
                return value;
            }
        });
    }
}
