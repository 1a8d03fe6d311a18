/*
 * Fetches one page of paid-order history and checks its signature before handing it on. execute
 * stores the query settings and listener in fields, then requests an RSA public key from the login
 * host. On success, getHistoryOrders posts the query to the pay host and verifies the returned
 * list against its data signature. The listener gets either the order text with the next page
 * token, or an error code and message. Because the settings live in fields, a second execute on
 * the same instance before the first finishes replaces them.
 */
package com.gs.android.pay.payHistory;

import android.text.TextUtils;

import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.Rsa;

import java.util.HashMap;
import java.util.Map;

public class PayHistoryTask {
    private String TAG = getClass().getSimpleName();
    private long startTime;
    private long endTime;
    private String nextPageToken;
    private int pageSize;
    private int queryPeriod;//查询窗口时间
    private HistoryOrderListener historyOrderListener;

    /**
     * A zero or negative startTime, endTime, pageSize or queryPeriod means that parameter is left
     * out of the request.
     */
    public void execute(int queryPeriod, long startTime, long endTime, int pageSize, String nextPageToken, HistoryOrderListener historyOrderListener) {
        this.historyOrderListener = historyOrderListener;
        this.startTime = startTime;
        this.endTime = endTime;
        this.pageSize = pageSize;
        this.nextPageToken = nextPageToken;
        this.queryPeriod = queryPeriod;
        getRsa();
    }

    /**
     * rsaKey is final so the anonymous callback below can use it for verification.
     */
    private void getHistoryOrders(final String rsaKey, String hash) {
        User user = UserModel.getInstance().getUser();
        // With no logged-in user, access_key is still sent, as an empty string.
        String accessKey = "";
        if (user != null) {
            accessKey = user.getAccessKey();
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_key", accessKey);
        //有值，才传
        if (startTime > 0) {
            params.put("start_time", String.valueOf(startTime));
        }
        //有值，才传
        if (endTime > 0) {
            params.put("end_time", String.valueOf(endTime));
        }

        //有值，才传
        if (pageSize > 0) {
            params.put("max_results", String.valueOf(pageSize));
        }

        //有值，才传
        if (queryPeriod > 0) {
            params.put("query_period", String.valueOf(queryPeriod));
        }

        // A null or empty token sends no next_page_token, which asks for the first page.
        if (!TextUtils.isEmpty(nextPageToken)) {
            params.put("next_page_token", nextPageToken);
        }

        NetworkUtil.execute(Host.payHost, "/gapi/client/query.history.order", params, new SimpleHttpCallback<OrderResponse>(OrderResponse.class) {
            @Override
            public void onRequestFailed(int errorCode, String errorMsg, Map<String, Object> map) {
                historyOrderListener.onFailed(errorCode, errorMsg);
            }

            @Override
            public void onRequestSuccess(OrderResponse orderResponse) {
                // The signature is checked over this exact toString text, and the same string is
                // what reaches the listener, so the consumer gets the verified form.
                String orders = orderResponse.getHistory_paid_orders().toString();
                String sign = orderResponse.getData_sign();
                String pageToken = orderResponse.getNext_page_token();
                LogUtils.d(TAG, "orders:" + orders);
                LogUtils.d(TAG, "order_sign:" + orderResponse.getData_sign());
                LogUtils.d(TAG, "rsa_public_key:" + rsaKey);
                // A failed check is reported through onFailed with code -1 and the message sign
                // error, not through onSuccess.
                boolean isPass = Rsa.doCheck(orders, sign, rsaKey);
                if (isPass) {
                    historyOrderListener.onSuccess(orders, pageToken);
                } else {
                    historyOrderListener.onFailed(-1, "sign error");
                }
            }
        });
    }

    private void getRsa() {
        // The key request carries no parameters.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa_public", null, new BasicHttpCallback() {
            @Override
            public void onRequestFailed(int errorCode, String errorMsg, Map<String, Object> map) {
                if (null !=historyOrderListener){
                    historyOrderListener.onFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onRequestSuccess(Map<String, Object> map) {
                // Both values are cast to String, so a non-string value throws ClassCastException;
                // a missing key yields null and is passed on as is.
                String rsaKey = (String) map.get("rsa_key");
                String hash = (String) map.get("hash");
                getHistoryOrders(rsaKey,hash);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }
}
