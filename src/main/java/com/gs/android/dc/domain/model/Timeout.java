/*
 * Holds two timeouts, marked volatile so that a change made on one thread is seen by the threads
 * that build clients from them; Sniffer hands both to OkHttp together with UNIT.
 */
package com.gs.android.dc.domain.model;

import java.util.concurrent.TimeUnit;

/**
 * A connect and a read timeout, in UNIT.
 */
public class Timeout {
    public static final TimeUnit UNIT = TimeUnit.MILLISECONDS;

    private volatile long connectTimeout;
    private volatile long readTimeout;

    public Timeout(long connectTimeout, long readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    /**
     * Takes an int although the field is a long, so one setter call can set at most
     * Integer.MAX_VALUE ms.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
