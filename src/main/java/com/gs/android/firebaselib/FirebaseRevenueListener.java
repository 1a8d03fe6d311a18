/*
 * A RevenueListener that passes every argument of onPaySuccess straight to FirebaseHelper, with
 * price and currency still as strings and no checks of its own.
 */
package com.gs.android.firebaselib;

import android.content.Context;

import com.gs.android.base.interfaces.RevenueListener;

/**
 * Reports each paid order to Firebase (see FirebaseHelper.reportRevenue).
 */
public class FirebaseRevenueListener implements RevenueListener {

    @Override
    public void onPaySuccess(Context context, String price, String currency, String orderNo) {
        FirebaseHelper.reportRevenue(context, price, currency, orderNo);
    }
}
