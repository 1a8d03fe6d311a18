/*
 * The callbacks a game implements to hear SDK outcomes. Most operations come as a success and
 * failure pair, where the failure carries an int code and a message. Logout, account switch, exit
 * and account invalid arrive as plain events with no data.
 */
package com.gs.android.base.interfaces;

import android.os.Bundle;

import com.gs.android.base.model.SkuDetailsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's listener for SDK results. GSCallbackHelper forwards every event to it.
 */
public interface GSCallback {

    void onLoginSuccess(Bundle info);

    void onLoginFailure(int code, String msg);

    void onGetUserInfoSuccess(Bundle info);

    void onGetUserInfoFailure(int code, String msg);

    void onLogout();

    void onSwitchAccount();

    void onExit();

    void onAccountInvalid();

    /**
     * Called with a flag for whether nighttime push was enabled when the terms were accepted.
     */
    void onGameTermsSuccess(boolean enableNighttimePush);

    void onGameTermsIgnore();

    void onGameTermsRefuse(int code, String msg);

    void onPaySuccess(String outTradeNo, String bsTradeNo);

    void onPayFailure(int code, String msg);

    void onBindInfoViewClosed();

    void onUserCenterClosed(boolean hasRedDot);

    /**
     * Orders arrive as one string, with nextPageToken for asking for the following page.
     */
    void onQueryHistoryOrdersSuccess(String orders, String nextPageToken);

    void onQueryHistoryOrdersFailure(int code, String msg);

    void onQueryExchangeProductsSuccess(List<String> products);

    void onQueryExchangeProductsFailure(int code, String msg);

    /**
     * Carries three ids for one received exchange product.
     */
    void onReceiveExchangeProductSuccess(String googleOrderId, String productId, String cpExchangeTransactionId);

    void onReceiveExchangeProductFailure(int code, String msg);

    void onUserUpgrade(Bundle info);

    void queryProductSkuDetailsSuccess(ArrayList<SkuDetailsEntity> productList);

    void queryProductSkuDetailsFail(int code, String msg);

    void onShareSuccess(int type, String info);

    /**
     * type says which share failed, as in onShareSuccess.
     */
    void onShareFailure(int type, int code, String msg);
}
