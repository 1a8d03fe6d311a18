/*
 * Starts push by getting a Firebase Cloud Messaging registration token and reporting it to the app
 * server and to a push reporter. startPush reuses the token cached in the static fcmToken when it
 * is non-empty and reports it with the event "push_login". Otherwise it first checks by reflection
 * that the Firebase messaging class exists, then requests the token asynchronously. The completion
 * callback caches the token and runs the same two reports with "push_start". The reporter is
 * loaded by reflection on first use, so a missing reporter class only skips tracking.
 */
package com.gs.android.pushlib;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase 服务类
 */
public class GSFirebaseServiceImpl {

    private static final String TAG = "GSFirebaseServiceImpl";

    /**
     * Static, so the token is shared by every instance and outlives a single startPush call. The
     * empty string marks "not fetched yet", which startPush tests.
     */
    private static String fcmToken = "";

    /**
     * Created lazily in reportToken. It stays null when the reporter class cannot be loaded or is
     * not an IGSPushReport, and then reports are skipped.
     */
    private IGSPushReport mGSPushReport;

    /**
     * 检查 FCM 库
     * @return true 表示 FCM 库可用，false 表示 FCM 库不可用
     */
    private boolean checkFCMLib() {
        try {
            // Looking the class up by name lets the check return false instead of crashing when
            // the messaging dependency is absent.
            Class.forName("com.google.firebase.messaging.FirebaseMessaging");
            return true;
        } catch (Throwable e) {
            GSPushLog.e(TAG, "checkFCMLib is error");
        }
        return false;
    }

    /**
     * 获取 FCM Token 令牌
     */
    private void getFCMToken() {
        if (!checkFCMLib() ) {
            return;
        }

        GSPushLog.i(TAG, "Fetching FCM start");

        // The token arrives asynchronously, so startPush returns before the token is cached,
        // posted or reported.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure nothing is cached, so fcmToken stays empty and the next
                        // startPush fetches again.
                        if (!task.isSuccessful()) {
                            GSPushLog.e(TAG, "Fetching FCM registration token failed" + task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        GSPushLog.e(TAG, "Fetching FCM registration token is " + token);

                        // Must be set before postToken, which reads this static field instead of
                        // taking the token as a parameter.
                        fcmToken = token;

                        //上报 token 到应用服务器
                        postToken();

                        //上报 token 到 push 平台
                        reportToken("push_start", new HashMap<String, String>());
                    }
                });
    }

    /**
     * 上报 token 到应用服务器
     */
    public void postToken() {
        // Sends whatever is cached, so a call before the first successful fetch posts the empty
        // string.
        GSPushReportHelper.postRequest(fcmToken, 0);
    }

    /**
     * 上报到推送平台
     */
    public void reportToken(String eventId, Map<String, String> eventData) {
        GSPushLog.i(TAG, "reportToken start");

        // A failed load leaves the field null, so the lookup is retried on every later call.
        if (mGSPushReport == null) {
            try {
                Class<?> clazz = Class.forName("com.gs.android.pushauthlib.GSPushReportImpl");
                // The instanceof check keeps a class of another type from being cast, leaving the
                // field null.
                if (clazz.newInstance() instanceof IGSPushReport) {
                    mGSPushReport = (IGSPushReport) clazz.newInstance();
                }
            } catch (Throwable e) {
                GSPushLog.e(TAG, e.getMessage());
            }
        }

        if (mGSPushReport != null) { // 不影响主流程，只做数据上报
            mGSPushReport.reportTrackData("pushlib", eventId, eventData);

            GSPushLog.i(TAG, "reportToken eventId=" + eventId);
        }

    }

    /**
     * 启动推送
     */
    public void startPush() {
        // isEmpty is true for both null and "". The first start fetches a token; later starts
        // report the cached one again.
        if (TextUtils.isEmpty(fcmToken)) {
            getFCMToken();
        } else {
            //上报 token 到应用服务器
            postToken();

            //上报 token 到 push 平台
            reportToken("push_login", new HashMap<String, String>());
        }
    }
}
