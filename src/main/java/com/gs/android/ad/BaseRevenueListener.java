/*
 * Passes each paid order's price, currency and order number to AFHelper.trackRevenue, which drops
 * it unless pay reporting is on.
 */
package com.gs.android.ad;

import android.content.Context;

import com.gs.android.appsflyerlib.AFHelper;
import com.gs.android.base.interfaces.RevenueListener;

/**
 * Reports each paid order to AppsFlyer (see AFHelper.trackRevenue).
 */
public class BaseRevenueListener implements RevenueListener {

    @Override
    public void onPaySuccess(Context context, String price, String currency, String orderNo) {
        AFHelper.trackRevenue(context, price, currency, orderNo);
    }
}
