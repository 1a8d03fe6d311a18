package com.calvalio.webcontainer.jsbridge;

/**
 * Carries a handler's JSON answer back to the page.
 */
public interface JSCallBackFunction {

    void onCallBack(String data);
}
