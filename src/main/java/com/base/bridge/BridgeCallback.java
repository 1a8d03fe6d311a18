package com.base.bridge;

/**
 * Receives the JSON reply of a module method call.
 */
public interface BridgeCallback {

    void onResult(String result);
}
