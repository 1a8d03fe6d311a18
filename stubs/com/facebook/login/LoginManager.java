// Stands in for the Facebook Android SDK (com.facebook:facebook-android-sdk), which can't be had here.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

/**
 * A login makes no network call and shows nothing: the registered callback gets, on the main
 * thread, the outcome that the caller of nextLoginSucceeds / nextLoginCancels / nextLoginFails
 * chose beforehand. Each outcome answers one login; without one, a login answers cancel.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private static String nextToken;
    private static FacebookException nextError;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The next login succeeds with this access token. */
    public static synchronized void nextLoginSucceeds(String token) {
        nextToken = token;
        nextError = null;
    }

    /** The next login is cancelled (also the default). */
    public static synchronized void nextLoginCancels() {
        nextToken = null;
        nextError = null;
    }

    /** The next login fails with this error. */
    public static synchronized void nextLoginFails(FacebookException error) {
        nextToken = null;
        nextError = error;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Forgets the current access token. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String token;
        final FacebookException error;
        synchronized (LoginManager.class) {
            token = nextToken;
            error = nextError;
            nextToken = null;
            nextError = null;
        }
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (token != null) {
                    AccessToken accessToken = new AccessToken(token);
                    AccessToken.setCurrentAccessToken(accessToken);
                    target.onSuccess(new LoginResult(accessToken));
                } else if (error != null) {
                    target.onError(error);
                } else {
                    target.onCancel();
                }
            }
        });
    }
}
