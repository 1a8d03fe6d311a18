/*
 * Implements IPayService for Google Play billing by delegating product work to ProductProcessor
 * and GoogleSkuHelper instances created per call, and by opening the Play Store subscription page
 * in managerSub. init does nothing here.
 */
package com.gs.android.anonymous;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gs.android.base.service.IPayService;
import com.gs.android.base.utils.ContextUtils;
import com.gs.android.googlepaylib.GoogleSkuHelper;

import java.util.ArrayList;

public class GooglePayServiceImpl implements IPayService {

    private static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    /**
     * The two %s slots are filled in order with the sku id and then the app's package name.
     */
    private static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = PLAY_STORE_SUBSCRIPTION_URL+"?sku=%s&package=%s";

    @Override
    public void init(Context context){
    }

    @Override
    public void start(Context context){
        new ProductProcessor().start(context);
    }

    @Override
    public void queryProductSkuDetails(Context context, ArrayList<String> skuIds, boolean isInApp) {
        new GoogleSkuHelper(context).queryProductSkuDetails(skuIds,isInApp);
    }


    @Override
    public void queryExchangeProducts(Context context) {
        new ProductProcessor().queryExchangeProducts(context);
    }

    @Override
    public void receiveExchangeProduct(Context context, String cpServerId, String cpServerName, String cpExchangeTransactionId, String productId,
                                       String notifyUrl, String userExtras) {
        new ProductProcessor().receiveExchangeProduct(context,cpServerId,cpServerName,cpExchangeTransactionId,productId,notifyUrl,userExtras);
    }

    @Override
    public void managerSub(Activity activity, String skuId) {

        // When checkActivity returns false the method returns without opening anything or
        // notifying the caller.
        if (!ContextUtils.INSTANCE.checkActivity(activity)) return;

        final String url;
        // A null or empty skuId opens the general subscriptions list; skuId "vip_month" in package
        // com.example.game yields ...subscriptions?sku=vip_month&package=com.example.game.
        if (TextUtils.isEmpty(skuId)) {
            url = PLAY_STORE_SUBSCRIPTION_URL;
        } else {
            url = String.format(PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, skuId, activity.getPackageName());
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }
}
