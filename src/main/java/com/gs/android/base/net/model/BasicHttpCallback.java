package com.gs.android.base.net.model;

import android.app.Activity;

import java.util.Map;

/**
 * A SimpleHttpCallback whose data is the envelope's data object as a map (Gson's: numbers are
 * Double), or null when data is absent or not an object.
 */
public abstract class BasicHttpCallback extends SimpleHttpCallback<Map<String, Object>> {

    public BasicHttpCallback() {
        this(null);
    }

    /**
     * The progress dialog of the activity (DialogUtils) is closed when the request ends.
     */
    @SuppressWarnings("unchecked")
    public BasicHttpCallback(Activity activity) {
        super((Class<Map<String, Object>>) (Class<?>) Map.class, activity);
    }
}
