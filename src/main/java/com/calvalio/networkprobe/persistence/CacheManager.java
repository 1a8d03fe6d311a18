/*
 * Stores the probe config as a single string in private SharedPreferences and parses it back into
 * probe targets on request. updateConfig replaces the stored value as a whole, and
 * getProbeAddresses reads whatever was saved last.
 */
package com.calvalio.networkprobe.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calvalio.networkprobe.bean.AddressBean;
import com.calvalio.networkprobe.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last probe config: a JSON array of {"host": "..."} objects.
 */
public class CacheManager {

    private static final String SP_NAME = "gsc_network_probe";
    private static final String KEY_CONFIGS = "configs";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void updateConfig(Context context, String configs) {
        // apply writes to disk in the background; later reads in the same process already see the
        // new value.
        getSharedPreferences(context).edit().putString(KEY_CONFIGS, configs).apply();
    }

    /**
     * The cached targets; entries without a host are left out. Empty when nothing usable is
     * cached.
     */
    public static List<AddressBean> getProbeAddresses(Context context) {
        List<AddressBean> addresses = new ArrayList<>();
        // A missing key reads as the empty string.
        String configs = getSharedPreferences(context).getString(KEY_CONFIGS, "");
        if (TextUtils.isEmpty(configs)) {
            return addresses;
        }
        try {
            JSONArray array = new JSONArray(configs);
            for (int i = 0; i < array.length(); i++) {
                // Entries that aren't JSON objects give null here and are skipped.
                JSONObject item = array.optJSONObject(i);
                // optString gives "" for an object without a host, which drops the entry.
                String host = item == null ? "" : item.optString("host");
                if (!TextUtils.isEmpty(host)) {
                    // For [{"host":"a.com"},{"x":1},"b"] this yields one target, a.com.
                    addresses.add(new AddressBean(host));
                }
            }
        } catch (Exception e) {
            // If the stored text isn't a JSON array, nothing parses and the list stays empty.
            LogUtil.e("CacheManager", "bad config: " + e);
        }
        return addresses;
    }
}
