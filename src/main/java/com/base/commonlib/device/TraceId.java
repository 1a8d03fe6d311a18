/*
 * A lazily built singleton; the UUID is fixed when the instance is built, so every caller gets the
 * same value.
 */
package com.base.commonlib.device;

import java.util.UUID;

/**
 * 链路追踪id，一个进程内只生成一次
 */
public class TraceId {

    private static volatile TraceId sInstance;

    private final String traceId = UUID.randomUUID().toString();

    private TraceId() {
    }

    public static TraceId getInstance() {
        // The volatile field and the second null check under the lock stop two threads from each
        // creating an id.
        if (sInstance == null) {
            synchronized (TraceId.class) {
                if (sInstance == null) {
                    sInstance = new TraceId();
                }
            }
        }
        return sInstance;
    }

    public String getTraceId() {
        return traceId;
    }
}
