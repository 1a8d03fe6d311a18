/*
 * Shows the page's data text as a short toast and answers success; null or empty text is refused
 * with status 1.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * Shows the data text as a short toast.
 */
public class ToastBridgeHandler extends JSBridgeHandler {

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        if (TextUtils.isEmpty(data)) {
            function.onCallBack("{\"status\":\"1\",\"msg\":\"illegal params\"}");
            return;
        }
        // The toast is built on the application context, not on the Context the bridge passed in.
        Toast.makeText(context.getApplicationContext(), data, Toast.LENGTH_SHORT).show();
        function.onCallBack("{\"status\":\"0\",\"msg\":\"success\"}");
    }
}
