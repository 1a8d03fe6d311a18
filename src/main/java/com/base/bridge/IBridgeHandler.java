package com.base.bridge;

import android.content.Context;

/**
 * A native module whose public methods are called by name with a JSON argument.
 */
public interface IBridgeHandler {

    void invokeMethod(Context context, String methodName, String paramJsonStr, BridgeCallback callback);
}
