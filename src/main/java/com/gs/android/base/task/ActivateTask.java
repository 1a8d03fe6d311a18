package com.gs.android.base.task;

import android.content.Context;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports this device to the backend at SDK init (activation); the udid and game ids go with
 * every request as common params. The result is only logged; init goes on either way.
 */
public class ActivateTask {

    public void activate(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("install_id", GameModel.getInsTallId());
        NetworkUtil.execute(Host.loginHost, "/gapi/client/activate", params, new BasicHttpCallback() {
            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                CollectionApi.simpleLogWithAction("activate", false, code, message);
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                CollectionApi.simpleLogWithAction("activate", true, 0, "");
            }
        });
    }
}
