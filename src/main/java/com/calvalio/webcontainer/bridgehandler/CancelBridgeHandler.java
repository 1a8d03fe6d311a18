/*
 * Answers the page with status 0, then hands its data string unchanged to the host's onCancel when
 * a callback was given.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

public class CancelBridgeHandler extends JSBridgeHandler {

    private final BridgeResultCallback callback;

    public CancelBridgeHandler(BridgeResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        function.onCallBack("{\"status\":\"0\",\"msg\":\"success\"}");
        // With a null callback the page still gets its success answer and nothing else happens.
        if (callback != null) {
            callback.onCancel(data);
        }
    }
}
