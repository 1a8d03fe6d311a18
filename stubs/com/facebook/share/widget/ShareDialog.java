// Stands in for the Facebook Android SDK (com.facebook:facebook-android-sdk), which can't be had here.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * show() makes no network call and shows nothing: the registered callback gets, on the main
 * thread, the outcome that the caller of nextShareSucceeds / nextShareCancels / nextShareFails
 * chose beforehand. Each outcome answers one share; without one, a share answers cancel.
 */
public class ShareDialog {
    public enum Mode {
        AUTOMATIC
    }

    private static boolean nextSuccess;
    private static FacebookException nextError;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /** The next share succeeds. */
    public static synchronized void nextShareSucceeds() {
        nextSuccess = true;
        nextError = null;
    }

    /** The next share is cancelled (also the default). */
    public static synchronized void nextShareCancels() {
        nextSuccess = false;
        nextError = null;
    }

    /** The next share fails with this error. */
    public static synchronized void nextShareFails(FacebookException error) {
        nextSuccess = false;
        nextError = error;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content, Mode mode) {
        final boolean success;
        final FacebookException error;
        synchronized (ShareDialog.class) {
            success = nextSuccess;
            error = nextError;
            nextSuccess = false;
            nextError = null;
        }
        final FacebookCallback<Sharer.Result> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (success) {
                    target.onSuccess(new Sharer.Result());
                } else if (error != null) {
                    target.onError(error);
                } else {
                    target.onCancel();
                }
            }
        });
    }
}
