/*
 * Implements IFireBaseService by delegating to Firebase Crashlytics and Firebase Messaging. Each
 * Crashlytics method drops empty input before calling Firebase and swallows any Throwable, so
 * crash reporting never throws into the caller. getPushToken fetches the FCM registration token
 * asynchronously and hands it, or an empty string on failure, to a Kotlin callback. init does
 * nothing, and instance ID setup is delegated to GoogleAppInstanceIdClient.
 */
package com.gs.android.firebaselib;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gs.android.base.service.IFireBaseService;
import com.gs.android.base.utils.LogUtils;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FirebaseServiceImpl implements IFireBaseService {
    private static final String TAG = FirebaseServiceImpl.class.getSimpleName();
    /**
     * No setup happens here; Crashlytics and Messaging are fetched through getInstance at each
     * call.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void initFireBaseInstantID() {
        GoogleAppInstanceIdClient.initInstanceId();
    }

    @Override
    public void crashlyticsLog(String message) {
        try {
            // Null or empty messages are ignored.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            FirebaseCrashlytics.getInstance().log(message);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void crashlyticsRecordException(Throwable throwable) {
        // The null check runs outside the try, so a null throwable returns before Crashlytics is
        // touched.
        if (throwable == null) {
            return;
        }
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Throwable throwable1) {
        }
    }

    @Override
    public void crashlyticsSetCustomKeys(Map<String, String> map) {
        try {
            // A null or empty map returns without fetching the Crashlytics instance.
            if (map == null || map.isEmpty()) {
                return;
            }
            FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Entries are filtered one at a time: {"uid":"42","lv":""} sets only uid, and the
                // remaining entries are still applied.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    firebaseCrashlytics.setCustomKey(entry.getKey(), entry.getValue());
                }
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void crashlyticsSetUserId(String userId) {
        try {
            // An empty or null user ID leaves any earlier Crashlytics user ID in place.
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            FirebaseCrashlytics.getInstance().setUserId(userId);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void getPushToken(final Function1<? super String, Unit> callbackFunction) {
        // The token arrives in a completion listener, so getPushToken returns before the callback
        // runs.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // The callback is checked for null only at completion, so the token
                        // request is made either way.
                        if (callbackFunction == null) {
                            LogUtils.e(TAG, "callbackFunction is null");
                            return;
                        }
                        if (!task.isSuccessful()) {
                            String errorNotice = "Fetching FCM registration token failed" + task.getException();
                            LogUtils.e(TAG, errorNotice);
                            // Failure reaches the callback as an empty string rather than null, so
                            // callers detect failure by emptiness.
                            callbackFunction.invoke("");
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        String notice = "Fetching FCM registration token is " + token;
                        LogUtils.e(TAG, notice);
                        callbackFunction.invoke(token);
                    }
                });
    }
}
