/*
 * Bridges Google Play purchase helpers to the SDK's GSCallbackHelper results. start creates a
 * verify helper and a consume helper and schedules each, verification first. Each exchange method
 * builds a helper with an anonymous listener that relays success or failure, with its data, to the
 * matching static GSCallbackHelper method. Nothing is kept between calls, so every call works on
 * its own helper instances.
 */
package com.gs.android.anonymous;

import android.content.Context;

import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.interfaces.IProductProcessor;
import com.gs.android.googlepaylib.model.GoogleVerifyHelper;
import com.gs.android.googlepaylib.model.ProductConsumer;
import com.gs.android.googlepaylib.model.QueryExchangeProductHelper;
import com.gs.android.googlepaylib.model.ReceiveGoogleProductHelper;

import java.util.List;

public class ProductProcessor implements IProductProcessor {
    @Override
    public void start(Context context) {

        GoogleVerifyHelper googleVerifyHelper = new GoogleVerifyHelper(context);
        googleVerifyHelper.scheduleVerify();

        ProductConsumer productConsumer = new ProductConsumer(context);
        productConsumer.scheduleConsume();
    }

    @Override
    public void queryExchangeProducts(Context context) {
        // The listener is attached when the helper is constructed, and only then does
        // queryExchangePurchase start the query, so its results always have somewhere to go.
        new QueryExchangeProductHelper(context, new QueryExchangeProductHelper.QueryExchangeProductsListener() {
            @Override
            public void onQueryExchangeProductsSuccess(List<String> productIds) {
                GSCallbackHelper.onQueryExchangeProductsSuccess(productIds);
            }

            @Override
            public void onQueryExchangeProductsFail(int errorCode, String errorMsg) {
                GSCallbackHelper.onQueryExchangeProductsFailure(errorCode,errorMsg);
            }
        }).queryExchangePurchase();
    }

    @Override
    public void receiveExchangeProduct(Context context, String cpServerId, String cpServerName, String cpExchangeTransactionId, String productId, String notifyUrl, String userExtras) {
        // Arguments are passed through unchanged, but the productId and cpExchangeTransactionId
        // given to the success callback come from the helper and shadow this method's own
        // parameters of the same names.
        new ReceiveGoogleProductHelper(context, new ReceiveGoogleProductHelper.ReceiveExchangeProductListener() {
            @Override
            public void onReceiveExchangeProductSuccess(String googleOrderId, String productId, String cpExchangeTransactionId) {
                GSCallbackHelper.onReceiveExchangeProductSuccess(googleOrderId,productId,cpExchangeTransactionId);
            }

            @Override
            public void onReceiveExchangeProductFail(int errorCode, String errorMsg) {
                GSCallbackHelper.onReceiveExchangeProductFail(errorCode,errorMsg);
            }
        }).receiveExchangeProduct(cpServerId, cpServerName, cpExchangeTransactionId, productId, notifyUrl, userExtras);
    }
}
