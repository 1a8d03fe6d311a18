package com.base.router.facade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.base.router.facade.callback.NavCallback;
import com.base.router.launcher.Router;

import java.util.ArrayList;

/**
 * One route path and the extras that go with it. Every withX returns this postcard, so the calls
 * chain; the extras reach an activity as its intent extras.
 */
public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Adds every entry of the bundle; a null bundle adds nothing.
     */
    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public Postcard withBundle(String key, Bundle value) {
        extras.putBundle(key, value);
        return this;
    }

    public Postcard withStringArrayList(String key, ArrayList<String> value) {
        extras.putStringArrayList(key, value);
        return this;
    }

    /**
     * Starts an activity route from the application context, or returns a service route's
     * instance. Null for an activity route and for an unknown path.
     */
    public Object navigation() {
        return navigation(null, null);
    }

    public Object navigation(Context context, NavCallback callback) {
        return Router.getInstance().navigation(context, this, -1, callback);
    }

    /**
     * Starts an activity route for a result delivered to the given activity.
     */
    public void navigation(Activity activity, int requestCode) {
        Router.getInstance().navigation(activity, this, requestCode, null);
    }
}
