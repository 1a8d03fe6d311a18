/*
 * Opens a fixed router path from a page call. It first turns the page's optional JSON object into
 * String extras, then answers the page once the router reports either arrival or a lost route.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;
import com.base.router.launcher.Router;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Opens the route the host gave. The page may send a JSON object whose entries go to the screen
 * as String extras.
 */
public class NativeSchemeBridgeHandler extends JSBridgeHandler {

    private final String route;

    public NativeSchemeBridgeHandler(String route) {
        this.route = route;
    }

    @Override
    public void handler(Context context, String data, final JSCallBackFunction function) {
        Bundle extras = new Bundle();
        // Null or empty data navigates with an empty bundle.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject params = new JSONObject(data);
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns any value into text, so {"id":5,"ok":true} gives extras id
                    // "5" and ok "true".
                    extras.putString(key, params.optString(key));
                }
            } catch (Exception e) {
                // Data that is not a JSON object, such as an array, ends here without navigating.
                function.onCallBack("{\"status\":\"1\",\"msg\":\"illegal params\"}");
                return;
            }
        }
        // The page's answer waits for the router: status 0 on arrival, status 1 with "route not
        // found" when the route is lost.
        Router.getInstance().build(route).with(extras).navigation(context, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                function.onCallBack("{\"status\":\"0\",\"msg\":\"success\"}");
            }

            @Override
            public void onLost(Postcard postcard) {
                function.onCallBack("{\"status\":\"1\",\"msg\":\"route not found\"}");
            }
        });
    }
}
