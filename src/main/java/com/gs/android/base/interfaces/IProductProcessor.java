package com.gs.android.base.interfaces;

import android.content.Context;

/**
 * Store-side handling of purchases: pending work at start, and exchange products.
 */
public interface IProductProcessor {

    void start(Context context);

    void queryExchangeProducts(Context context);

    void receiveExchangeProduct(Context context, String cpServerId, String cpServerName, String cpExchangeTransactionId,
                                String productId, String notifyUrl, String userExtras);
}
