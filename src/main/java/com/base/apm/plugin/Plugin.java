/*
 * Base for monitors: init stores what Skynet passes in, and start and stop flip the started flag.
 * Subclasses call super.start() and super.stop() and report through onDetectIssue, which logs the
 * content in debug mode and forwards it with getTag() as the plugin tag.
 */
package com.base.apm.plugin;

import android.app.Application;
import android.util.Log;

import com.base.apm.listener.PluginListener;

import java.util.Map;

/**
 * One monitor that Skynet starts and stops. What it detects goes to the listener given to the
 * Skynet builder.
 */
public abstract class Plugin {
    private static final String TAG = "Skynet";

    protected Application application;
    private PluginListener listener;
    private boolean debug;
    /**
     * Volatile so isPluginStarted on another thread sees the latest start or stop.
     */
    private volatile boolean started;

    public void init(Application application, PluginListener listener, boolean debug) {
        this.application = application;
        this.listener = listener;
        this.debug = debug;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isPluginStarted() {
        return started;
    }

    public abstract String getTag();

    protected void onDetectIssue(Map<String, String> content) {
        if (debug) {
            Log.d(TAG, getTag() + " issue: " + content);
        }
        if (listener != null) {
            listener.onReportIssue(getTag(), content);
        }
    }
}
