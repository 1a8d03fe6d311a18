/*
 * Reports the kind of the device's active network as a short word, for callers that only need
 * wifi, mobile or neither.
 */
package com.base.trackingdata.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * "wifi", "mobile", "other" for another connected type, or "none" when not connected.
     */
    public static String getNetworkType(Context context) {
        // The service can come back null, and getActiveNetworkInfo returns null when no network is
        // active, so both cases fall through to "none".
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Any other connected type, such as ethernet, ends here.
        return "other";
    }
}
