// Stands in for Firebase (com.google.firebase), which can't be had here.
package com.google.firebase.crashlytics;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends nothing: log lines, exceptions, custom keys and the user id are kept and read through
 * getLogs(), getRecordedExceptions(), getCustomKeys() and getUserId() (live collections: a test
 * may clear them).
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<String> logs = new CopyOnWriteArrayList<>();
    private final List<Throwable> exceptions = new CopyOnWriteArrayList<>();
    private final Map<String, String> customKeys = new ConcurrentHashMap<>();
    private volatile String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        logs.add(message);
    }

    public void recordException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    public List<String> getLogs() {
        return logs;
    }

    public List<Throwable> getRecordedExceptions() {
        return exceptions;
    }

    public Map<String, String> getCustomKeys() {
        return customKeys;
    }

    public String getUserId() {
        return userId;
    }
}
