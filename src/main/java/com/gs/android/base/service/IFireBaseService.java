/*
 * Declares setup, an instance id start, Crashlytics log, exception, key and user id calls, and a
 * push token fetch.
 */
package com.gs.android.base.service;

import android.content.Context;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Firebase (Crashlytics and messaging), resolved at route /firebase/firebaseService.
 */
public interface IFireBaseService {

    void init(Context context);

    void initFireBaseInstantID();

    void crashlyticsLog(String message);

    void crashlyticsRecordException(Throwable throwable);

    void crashlyticsSetCustomKeys(Map<String, String> customKeys);

    void crashlyticsSetUserId(String identifier);

    /**
     * Takes a Kotlin Function1, so Kotlin callers can pass a (String) -> Unit lambda; the value
     * arrives through it.
     */
    void getPushToken(Function1<? super String, Unit> callbackFunction);
}
