/*
 * Logs heartbeat results: failures at error level with the exception message, responses at info
 * level. It holds no state, so API shares one instance across all heartbeats.
 */
package com.gs.android.dc.api;

import com.gs.android.base.utils.LogUtils;

class HeartBeatCallBack implements APICallback {
    @Override
    public void onFail(Throwable t) {
        LogUtils.e("heartbeat", "heartbeat_failed:" + t.getMessage());
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.i("heartbeat_response:" + result);
    }
}
