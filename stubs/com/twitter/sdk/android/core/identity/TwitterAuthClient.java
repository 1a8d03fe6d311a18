// Stands in for the Twitter Kit for Android SDK (com.twitter.sdk.android), which can't be had here.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * authorize makes no network call and shows nothing: the callback gets, on the main thread, the
 * outcome that the caller of nextAuthorizeSucceeds / nextAuthorizeCancels / nextAuthorizeFails
 * chose beforehand. Each outcome answers one sign-in; without one, a sign-in answers cancel, which
 * the real SDK too reports as a failure.
 */
public class TwitterAuthClient {
    private static final String CANCELED = "Authorization failed, request was canceled.";

    private static TwitterAuthToken nextToken;
    private static String nextError;

    /** The next sign-in succeeds with this token and secret. */
    public static synchronized void nextAuthorizeSucceeds(String token, String secret) {
        nextToken = new TwitterAuthToken(token, secret);
        nextError = null;
    }

    /** The next sign-in is cancelled (also the default). */
    public static synchronized void nextAuthorizeCancels() {
        nextToken = null;
        nextError = null;
    }

    /** The next sign-in fails with this message. */
    public static synchronized void nextAuthorizeFails(String message) {
        nextToken = null;
        nextError = message;
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final TwitterAuthToken token;
        final String error;
        synchronized (TwitterAuthClient.class) {
            token = nextToken;
            error = nextError;
            nextToken = null;
            nextError = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    callback.success(new Result<>(new TwitterSession(token)));
                } else {
                    callback.failure(new TwitterException(error != null ? error : CANCELED));
                }
            }
        });
    }

    /**
     * The stand-in answers authorize itself, so no activity result is ever its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
