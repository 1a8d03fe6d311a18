/*
 * scheduleVerify is guarded by a static flag shared by all instances, so at most one delayed run
 * waits per process. The flag is cleared just before the run, so calls made during a run schedule
 * the next one. A run reads the stored list once and sends one verify request per purchase. An
 * entry leaves the list only when the server answers check_result 0, and each outcome is logged
 * through CollectionApi.gPay with codes 5000 to 5002.
 */
package com.gs.android.googlepaylib.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Verifies again the purchases that GooglePay stored as pending (GooglePendingPurchasePreference)
 * because their verification failed or never ended. A run is scheduled VERIFY_DELAY_MS after the
 * call; calls while a run is waiting add nothing, and a run does not schedule another one, so a
 * lasting network failure does not loop.
 */
public class GoogleVerifyHelper {
    private static final String TAG = "GoogleVerifyHelper";
    static final long VERIFY_DELAY_MS = 10 * 1000L;
    /**
     * Static so that helpers created in different places share one pending run; ProductConsumer
     * creates a new helper each time.
     */
    private static final AtomicBoolean SCHEDULED = new AtomicBoolean(false);

    private final Context mContext;

    public GoogleVerifyHelper(Context context) {
        // The application context is kept because the delayed run can happen after the caller's
        // screen is gone.
        this.mContext = context.getApplicationContext();
    }

    public void scheduleVerify() {
        // Only the caller that flips the flag from false to true posts a run; the others return.
        if (!SCHEDULED.compareAndSet(false, true)) {
            return;
        }
        // Posted to the main looper, so the run starts on the main thread whatever thread called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared before verifying, so a scheduleVerify during or after this run queues a
                // fresh one VERIFY_DELAY_MS later.
                SCHEDULED.set(false);
                verifyPendingPurchases();
            }
        }, VERIFY_DELAY_MS);
    }

    private void verifyPendingPurchases() {
        final GooglePendingPurchasePreference preference = new GooglePendingPurchasePreference(mContext);
        // Read once per run; purchases saved while the requests are out wait for a later run.
        List<PendingPurchase> purchases = preference.getPendingPurchases();
        LogUtils.d(TAG, "pending purchases:" + purchases.size());
        User user = UserModel.getInstance().getUser();
        for (final PendingPurchase purchase : purchases) {
            Map<String, String> map = new HashMap<>();
            map.put("access_key", user != null ? user.getAccessKey() : "");
            map.put("google_data", purchase.getGoogleData());
            map.put("google_sign", purchase.getGoogleSign());
            NetworkUtil.execute(Host.payHost, "/gapi/client/google.pay.verify", map, false, new BasicHttpCallback() {
                @Override
                public void onRequestFailed(int errorCode, String msg, Map<String, Object> extraData) {
                    // On a network or server error the entry stays stored and no retry is
                    // scheduled.
                    CollectionApi.gPay(purchase.getProductId(), "", purchase.getBsOrderNo(), purchase.getGoogleOrderId(), 5002, "reverify_failed", errorCode, msg);
                }

                @Override
                public void onRequestSuccess(Map<String, Object> data) {
                    Object checkResult = data == null ? null : data.get("check_result");
                    // Any Number type is accepted, so 0 and 0.0 both count as verified; a string
                    // "0", a missing value or any other number leaves the entry stored.
                    if (checkResult instanceof Number && ((Number) checkResult).intValue() == 0) {
                        preference.removePendingPurchase(purchase);
                        CollectionApi.gPay(purchase.getProductId(), "", purchase.getBsOrderNo(), purchase.getGoogleOrderId(), 5000, "reverify_succeed", 0, "");
                    } else {
                        CollectionApi.gPay(purchase.getProductId(), "", purchase.getBsOrderNo(), purchase.getGoogleOrderId(), 5001, "reverify_failed", -1, "check_result=" + checkResult);
                    }
                }
            });
        }
    }
}
