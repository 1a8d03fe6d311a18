package com.calvalio.webcontainer.jsbridge;

import android.content.Context;

/**
 * Calls a public static method named by the page and answers through the callback.
 */
public interface JSBridgeReflectMethodHandler {

    void handlerReflectMethod(Context context, String methodName, String className, String[] params, JSCallBackFunction callBackFunction);
}
