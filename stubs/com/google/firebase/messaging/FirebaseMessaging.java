// Stands in for Firebase (com.google.firebase), which can't be had here.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Registers nowhere: getToken() answers at once with the token that setToken chose (by default
 * "standin-fcm-token"); after setToken(null) it answers a failure.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static volatile String token = "standin-fcm-token";

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The token later getToken() calls answer; null makes them fail. */
    public static void setToken(String newToken) {
        token = newToken;
    }

    public Task<String> getToken() {
        String current = token;
        if (current == null) {
            return Tasks.forException(new IllegalStateException("stand-in: no FCM token"));
        }
        return Tasks.forResult(current);
    }
}
