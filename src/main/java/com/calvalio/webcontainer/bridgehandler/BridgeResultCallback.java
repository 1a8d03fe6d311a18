package com.calvalio.webcontainer.bridgehandler;

/**
 * Gets the answer of a page dialog ("confirm" or "cancel") with the data the page sent.
 */
public interface BridgeResultCallback {

    void onConfirm(String data);

    void onCancel(String data);
}
