package com.gs.android.base.interfaces;

/**
 * Result of one store purchase: code 0 paid, 1 cancelled, 2 failed, 3 already owned.
 */
public interface IOrderPayCallback {

    void onOrderPayCallBack(int code, String msg);
}
