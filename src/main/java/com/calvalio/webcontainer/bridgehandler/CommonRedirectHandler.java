/*
 * Handles a web page's request to redirect. The JSON payload is parsed into a RedirectModel and
 * passed to the shared Redirect instance. The outcome goes back to the page through its callback
 * as a small JSON string, with status 0 on success and status 1 on failure or empty input.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;

import com.base.redirect.Redirect;
import com.base.redirect.RedirectCallback;
import com.base.redirect.RedirectModel;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import com.google.gson.Gson;

public class CommonRedirectHandler extends JSBridgeHandler {

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        // Null or empty data gets the status 1 reply at once, so Gson is never given empty input.
        if (TextUtils.isEmpty(data)) {
            final String result = "{\"status\":\"1\",\"msg\":\"illegal params\"}";
            function.onCallBack(result);
            return;
        }
        // Gson fills RedirectModel from the JSON by matching field names.
        RedirectModel model = new Gson().fromJson(data, RedirectModel.class);
        Redirect.getInstance().redirect(context, model, new RedirectCallback() {
            @Override
            public void onSuccess(boolean isInApp, RedirectModel redirectModel) {
                final String result = "{\"status\":\"0\",\"msg\":\"success\"}";
                function.onCallBack(result);
            }

            @Override
            public void redirectFailure(String tag, String msg) {
                // The failure text is tag and msg joined by a hyphen; for example, tag "x" and msg
                // "y" give msg "x-y".
                final String result = "{\"status\":\"1\",\"msg\":\"" + tag + "-" + msg + "\"}";
                function.onCallBack(result);
            }
        });
    }
}
