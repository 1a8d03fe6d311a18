/*
 * An eagerly built singleton; the volatile field makes a buvid set on one thread visible to
 * readers on any other thread.
 */
package com.base.commonlib.buvid;

/**
 * Holds the buvid that BuvIds.initialize made; "" before that.
 */
public class EnvironmentManager {

    private static final EnvironmentManager INSTANCE = new EnvironmentManager();

    private volatile String buvid = "";

    public static EnvironmentManager getInstance() {
        return INSTANCE;
    }

    public String getBuvid() {
        return buvid;
    }

    /**
     * Package access limits writers to this package, BuvIds among them; null is stored as "" so
     * getBuvid never returns null.
     */
    void setBuvid(String buvid) {
        this.buvid = buvid == null ? "" : buvid;
    }
}
