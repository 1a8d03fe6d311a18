/*
 * Declares setup and two pay data calls, both returning void, whose results come back through a
 * GameSdkCallbackListener.
 */
package com.gs.android.base.service;

import android.content.Context;

import com.gs.android.base.common.GameSdkCallbackListener;

/**
 * Web pay, resolved at route /webPay/webPayService.
 */
public interface IWebPayPayService {

    void init(Context context);

    void initPayData(GameSdkCallbackListener callback);

    void getPayData(GameSdkCallbackListener callback);
}
