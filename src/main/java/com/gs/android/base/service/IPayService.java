/*
 * Declares one store's pay calls: setup, start, product detail queries, exchange product query and
 * claim, and subscription management. HuaWeiPayService resolves this type on its own route and
 * calls only start.
 */
package com.gs.android.base.service;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * A store's pay service (Google at /pay/googlePayService; other stores on their own routes).
 */
public interface IPayService {

    void init(Context context);

    void start(Context context);

    /**
     * isSubs picks between in-app and subscription ids for the given list.
     */
    void queryProductSkuDetails(Context context, ArrayList<String> productIdList, boolean isSubs);

    void queryExchangeProducts(Context context);

    void receiveExchangeProduct(Context context, String cpServerId, String cpServerName, String outTradeNo,
                                String productId, String notifyUrl, String extensionInfo);

    void managerSub(Activity activity, String productId);
}
