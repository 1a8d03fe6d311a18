package com.calvalio.webcontainer.jsbridge;

import android.content.Context;

/**
 * A handler that page JS calls by name; it answers through the given callback.
 */
public abstract class JSBridgeHandler {

    public abstract void handler(Context context, String data, JSCallBackFunction function);
}
