/*
 * An eagerly built singleton; the volatile field makes a udid set on one thread visible to readers
 * on every thread.
 */
package com.base.commonlib.udid;

/**
 * Holds the udid that Udids.initialize made; "" before that.
 */
public class IdEnvironmentManager {

    private static final IdEnvironmentManager INSTANCE = new IdEnvironmentManager();

    private volatile String udid = "";

    public static IdEnvironmentManager getInstance() {
        return INSTANCE;
    }

    public String getUdid() {
        return udid;
    }

    /**
     * Only this package can set it; null is stored as "" so getUdid never returns null.
     */
    void setUdid(String udid) {
        this.udid = udid == null ? "" : udid;
    }
}
