// Stands in for the AppsFlyer SDK (com.appsflyer:af-android-sdk), which can't be had here.
package com.appsflyer;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends nothing: the dev key given to init is kept (getDevKey()), each logged event is kept in
 * order (getLoggedEvents(), the live list), and start() answers the conversion listener at once
 * with an organic install.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<LoggedEvent> events = new CopyOnWriteArrayList<>();
    private volatile String devKey;
    private volatile AppsFlyerConversionListener conversionListener;

    public static final class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context) {
        AppsFlyerConversionListener listener = conversionListener;
        if (listener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            listener.onConversionDataSuccess(data);
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new LoggedEvent(eventName, eventValues == null ? Collections.<String, Object>emptyMap() : eventValues));
    }

    public String getAppsFlyerUID(Context context) {
        return "standin-appsflyer-uid";
    }

    public String getDevKey() {
        return devKey;
    }

    public List<LoggedEvent> getLoggedEvents() {
        return events;
    }
}
