/*
 * Fetches the Firebase Analytics app instance id asynchronously and writes it into GameModel when
 * the task completes. Anything that reads GameModel before then, or after a failure, sees the
 * earlier value.
 */
package com.gs.android.firebaselib;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.LogUtils;

/**
 * Reads the Firebase app instance id into GameModel (firebaseInstanceId), which CollectionApi
 * sends with the events of the "firebase" platform.
 */
public class GoogleAppInstanceIdClient {
    private static final String TAG = "GoogleAppInstanceId";

    public static void initInstanceId() {
        // Without an application context, FirebaseAnalytics cannot be obtained, so the method
        // returns without registering a listener.
        if (GameModel.getApplicationContext() == null) {
            return;
        }
        FirebaseAnalytics.getInstance(GameModel.getApplicationContext()).getAppInstanceId()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A null or empty result also counts as a failure, so this listener never
                        // writes an empty id into GameModel.
                        if (task.isSuccessful() && !TextUtils.isEmpty(task.getResult())) {
                            GameModel.setFirebaseInstanceId(task.getResult());
                        } else {
                            LogUtils.e(TAG, "get app instance id failed:" + task.getException());
                        }
                    }
                });
    }
}
