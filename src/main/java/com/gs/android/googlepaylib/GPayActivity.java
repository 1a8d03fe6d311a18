/*
 * Drives one purchase on a single screen. onCreate checks the bundle and shows a loading dialog,
 * and createOrder posts the order to the pay host. On success it stores orderNo and starts
 * GooglePay with the server's price, currency and trace id. Every exit goes through report, which
 * the reported flag makes run once: a bad bundle, a failed request, GooglePay's callback, back or
 * destroy. outTradeNo and orderNo are fields because report passes them to the success callback,
 * and googlePay and loadingDialog are fields so report can release them.
 */
package com.gs.android.googlepaylib;

import android.os.Bundle;
import android.text.TextUtils;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.bussnessUtils.LoadProgressDialog;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.interfaces.IOrderPayCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Play pay screen (route /pay/GPayActivity), started by PayHelper with the "payInfo"
 * bundle. It creates the store order on the backend (/gapi/client/google.pay.create), runs
 * GooglePay with the order number as obfuscated profile id and the uid as obfuscated account id,
 * and reports the outcome once, before it finishes: 0 -> GSCallbackHelper.onPaySuccess(out trade
 * no, order no); anything else -> onPayFailed with GooglePay's code (1 cancel, 2 failure, 3
 * already owned) and message. A failed order creation is failure 2 "code|message"; leaving the
 * screen before a result is a cancel (1).
 */
public class GPayActivity extends BaseActivity {
    private static final String TAG = "GPayActivity";

    private LoadProgressDialog loadingDialog;
    private GooglePay googlePay;
    private String outTradeNo;
    private String orderNo;
    /**
     * Set by the first report, so later reports and a late order-creation success are ignored and
     * the game is told once.
     */
    private boolean reported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle payInfo = getIntent().getBundleExtra("payInfo");
        // Without a product id nothing can be bought; report still finishes the screen, and the
        // null orderNo is never used because code 2 goes to onPayFailed.
        if (payInfo == null || TextUtils.isEmpty(payInfo.getString("product_id"))) {
            report(2, "pay_info_is_missing");
            return;
        }
        outTradeNo = payInfo.getString("out_trade_no");
        loadingDialog = new LoadProgressDialog(this, false);
        // Stays up through the order request and the billing flow until report dismisses it.
        loadingDialog.show();
        createOrder(payInfo);
    }

    private void createOrder(final Bundle payInfo) {
        User user = UserModel.getInstance().getUser();
        final String productId = payInfo.getString("product_id");
        final boolean isSubs = payInfo.getBoolean("isSubs");
        final String uid = payInfo.getString("uid");
        Map<String, String> params = new HashMap<>();
        // With no logged-in user an empty access key is sent instead of stopping here.
        params.put("access_key", user != null ? user.getAccessKey() : "");
        params.put("uid", uid);
        params.put("role_id", payInfo.getString("role_id"));
        params.put("role_name", payInfo.getString("role_name"));
        params.put("cp_server_id", payInfo.getString("cp_server_id"));
        params.put("cp_server_name", payInfo.getString("cp_server_name"));
        params.put("out_trade_no", outTradeNo);
        params.put("notify_url", payInfo.getString("notify_url"));
        params.put("product_id", productId);
        params.put("extension_info", payInfo.getString("extension_info"));
        // The same isSubs flag later goes to GooglePay: true sends subs, false sends inapp.
        params.put("product_type", isSubs ? "subs" : "inapp");
        NetworkUtil.execute(Host.payHost, "/gapi/client/google.pay.create", params, false, new BasicHttpCallback() {
            @Override
            public void onRequestFailed(int errorCode, String errorMsg, Map<String, Object> data) {
                // Logged as event 1001 with the network code; the reported message joins code and
                // text, so 500 and "busy" give "500|busy".
                CollectionApi.gPay(productId, outTradeNo, "", "", 1001, "create_order_failed", errorCode, errorMsg);
                report(2, errorCode + "|" + errorMsg);
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // Back or destroy may already have reported a cancel while the request ran; then
                // no billing flow is started.
                if (reported) {
                    return;
                }
                // Read through string, so a numeric order_no such as 123.0 becomes "123".
                orderNo = data == null ? null : string(data.get("order_no"));
                if (TextUtils.isEmpty(orderNo)) {
                    CollectionApi.gPay(productId, outTradeNo, "", "", 1001, "create_order_failed", -1, "order_no is empty");
                    report(2, "-1|order_no is empty");
                    return;
                }
                CollectionApi.gPay(productId, outTradeNo, orderNo, "", 1000, "create_order_success", 0, "");
                GameModel.setTraceId(string(data.get("trace_id")));
                googlePay = new GooglePay(GPayActivity.this);
                googlePay.startPay(productId, isSubs, outTradeNo, orderNo, uid, orderNo,
                        string(data.get("price")), string(data.get("currency")), GameModel.getTraceId(),
                        new IOrderPayCallback() {
                            @Override
                            public void onOrderPayCallBack(final int code, final String msg) {
                                // report touches the dialog and finishes the activity, so the
                                // callback is moved to the UI thread whatever thread it arrives
                                // on.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        report(code, msg);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Reports the first outcome only, then closes the screen.
     */
    private void report(int code, String msg) {
        if (reported) {
            return;
        }
        reported = true;
        LogUtils.d(TAG, "pay result,code=" + code + ",msg=" + msg);
        if (code == 0) {
            GSCallbackHelper.onPaySuccess(outTradeNo, orderNo);
        } else {
            GSCallbackHelper.onPayFailed(code, msg);
        }
        // googlePay exists only once order creation succeeded, so earlier failures have no
        // connection to close.
        if (googlePay != null) {
            googlePay.endConnection();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // finish leads to onDestroy, whose report call then returns at once because reported is
        // already set.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reports a cancel (1) instead of just closing; report then finishes the screen
        // itself.
        report(1, "");
    }

    @Override
    protected void onDestroy() {
        // Catches any other exit, such as the system destroying the screen; after a normal result
        // it does nothing.
        report(1, "");
        super.onDestroy();
    }

    /**
     * null gives "", a whole Double loses its ".0", and any other value uses String.valueOf.
     */
    private static String string(Object value) {
        if (value == null) {
            return "";
        }
        // Gson gives numbers as Double: 6.0 -> "6", 0.99 -> "0.99".
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }
}
