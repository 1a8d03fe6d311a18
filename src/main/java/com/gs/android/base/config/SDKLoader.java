/*
 * Holds process-wide static state for the SDK: the application context and two revenue listeners.
 * init stores the context and starts each payment service in a fixed order. Exchange-product calls
 * go only through GooglePayService.
 */
package com.gs.android.base.config;

import android.content.Context;

import com.gs.android.base.interfaces.RevenueListener;
import com.gs.android.base.service.GooglePayService;
import com.gs.android.base.service.HuaWeiPayService;
import com.gs.android.base.service.MyCardPayService;
import com.gs.android.base.service.OneStorePayService;
import com.gs.android.base.service.QooAppService;

public class SDKLoader {
    public static Context applicationContext = null;
    public static RevenueListener revenueListener;
    public static RevenueListener firebaseRevenueListener;

    public static void init(Context context) {
        // Stores the context as given, unlike setApplicationContext, which takes
        // getApplicationContext. LocalConfigManager reads this field when it is first built.
        applicationContext = context;

        loadPay(applicationContext);
    }

    private static void loadPay(Context context) {
        GooglePayService.INSTANCE.start(context);
        OneStorePayService.INSTANCE.start(context);
        HuaWeiPayService.INSTANCE.start(context);
        MyCardPayService.INSTANCE.start(context);
        QooAppService.INSTANCE.start(context);
    }

    public static void queryExchangeProducts(Context context) {
        GooglePayService.INSTANCE.queryExchangeProducts(context);
    }

    public static void receiveExchangeProduct(Context context, String cp_server_id, String cp_server_name, String out_trade_no, String product_id, String notify_url, String extension_info) {
        GooglePayService.INSTANCE.receiveExchangeProduct(context, cp_server_id, cp_server_name, out_trade_no, product_id, notify_url, extension_info);
    }

    public static void setApplicationContext(Context context) {
        // Fills the field only while it is still null, so it never replaces a context set earlier
        // by init or by a previous call.
        if (context != null) {
            if (applicationContext == null) {
                applicationContext = context.getApplicationContext();
            }
        }
    }


}
