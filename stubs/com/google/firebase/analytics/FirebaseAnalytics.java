// Stands in for Firebase (com.google.firebase), which can't be had here.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sends nothing: each logged event is kept, in order, in a list that getLoggedEvents() returns. */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<LoggedEvent> EVENTS = new CopyOnWriteArrayList<>();

    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        EVENTS.add(new LoggedEvent(name, params));
    }

    /** The app instance id: a fixed stand-in value. */
    public Task<String> getAppInstanceId() {
        return Tasks.forResult("standin-app-instance-id");
    }

    /** The events logged so far (the live list: a test may clear it). */
    public static List<LoggedEvent> getLoggedEvents() {
        return EVENTS;
    }
}
