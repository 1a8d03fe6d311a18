package com.gs.android.base.interfaces;

import android.content.Context;

/**
 * Told of each paid order so that revenue can be reported.
 */
public interface RevenueListener {

    void onPaySuccess(Context context, String price, String currency, String orderNo);
}
