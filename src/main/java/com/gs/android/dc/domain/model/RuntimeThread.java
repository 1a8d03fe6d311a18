package com.gs.android.dc.domain.model;

/**
 * Thread a request's result is delivered on: the main thread, the thread that ran the request, or
 * the caller's own looper thread.
 */
public enum RuntimeThread {
    MAIN,
    EXECUTOR,
    CALLER
}
