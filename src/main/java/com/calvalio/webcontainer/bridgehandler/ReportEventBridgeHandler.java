/*
 * Parses the page's event JSON, flattens its extension object into a string map and reports it
 * through Track under a fixed module name. Status 0 is answered only after the report call
 * returns.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reports a page event: {"page_name":..., "event_id":..., "extension":{...}}. event_id is
 * required; the extension values are sent as strings.
 */
public class ReportEventBridgeHandler extends JSBridgeHandler {

    private static final String MODULE_NAME = "gsc_web_container";

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        try {
            JSONObject event = new JSONObject(data);
            // A missing or empty event_id gives "", which is refused before anything is reported.
            String eventId = event.optString("event_id");
            if (TextUtils.isEmpty(eventId)) {
                function.onCallBack("{\"status\":\"1\",\"msg\":\"illegal params\"}");
                return;
            }
            Map<String, String> extension = new HashMap<>();
            // An extension that is absent or not an object is sent as an empty map.
            JSONObject params = event.optJSONObject("extension");
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Non-string values become text, so {"level":3} is sent as level "3".
                    extension.put(key, params.optString(key));
                }
            }
            Track.getInstance().reportCustomEvent(false, event.optString("page_name"), eventId, MODULE_NAME, "3", extension);
            function.onCallBack("{\"status\":\"0\",\"msg\":\"success\"}");
        } catch (Exception e) {
            // Unparsable data, and any exception from the report call, ends up here.
            function.onCallBack("{\"status\":\"1\",\"msg\":\"illegal params\"}");
        }
    }
}
