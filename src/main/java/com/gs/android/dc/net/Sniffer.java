package com.gs.android.dc.net;

import com.gs.android.base.utils.LogUtils;
import com.gs.android.dc.api.API;
import com.gs.android.dc.api.APPContext;
import com.gs.android.dc.domain.model.Timeout;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**
 * Finds the next line that answers its probe with 200, with the sniff timeouts. Blocking.
 */
class Sniffer {
    private static final String TAG = "Sniffer";

    /**
     * Index of the first line from fromIndex on that answers; fromIndex when none does, so the
     * caller still moves on to the next line.
     */
    int sniff(int fromIndex, ArrayList<String> hosts) {
        Timeout timeout = APPContext.getInstance().getSniffTimeout();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout.getConnectTimeout(), Timeout.UNIT)
                .readTimeout(timeout.getReadTimeout(), Timeout.UNIT)
                .retryOnConnectionFailure(false)
                .build();
        for (int i = fromIndex; i < hosts.size(); i++) {
            try {
                if (API.getInstance().sniff(client, hosts.get(i)) == 200) {
                    return i;
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "sniff failed:" + hosts.get(i));
            }
        }
        return fromIndex;
    }
}
