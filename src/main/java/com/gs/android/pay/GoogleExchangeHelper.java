package com.gs.android.pay;

import android.content.Context;

import com.gs.android.base.config.SDKLoader;

/**
 * Redeem orders (purchases made outside the game, e.g. promo codes): both calls go to the pay
 * service of the platform through SDKLoader, which reports back through GSCallbackHelper.
 */
public class GoogleExchangeHelper {

    public void receiveExchangeProduct(Context context, String cpServerId, String cpServerName, String outOrderNo,
                                       String productId, String notifyUrl, String extensionInfo) {
        SDKLoader.receiveExchangeProduct(context, cpServerId, cpServerName, outOrderNo, productId, notifyUrl, extensionInfo);
    }

    public void queryExchangeProducts(Context context) {
        SDKLoader.queryExchangeProducts(context);
    }
}
