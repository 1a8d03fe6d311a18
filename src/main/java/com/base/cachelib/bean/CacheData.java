package com.base.cachelib.bean;

import java.util.concurrent.TimeUnit;

/**
 * One cached value with the time it was saved and how long it lives. An expiry below 0 or no
 * unit means it never expires.
 */
public class CacheData<T> {
    private long saveTime;
    private long expireTime = -1;
    private TimeUnit unit;
    private T data;

    public CacheData() {
    }

    public CacheData(long saveTime, long expireTime, TimeUnit unit, T data) {
        this.saveTime = saveTime;
        this.expireTime = expireTime;
        this.unit = unit;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public long getSaveTimeMillis() {
        return saveTime;
    }

    /**
     * How long the value lives in milliseconds, or -1 when it never expires.
     */
    public long getExpireTimeMillis() {
        return expireTime < 0 || unit == null ? -1 : unit.toMillis(expireTime);
    }

    public boolean isExpired(long now) {
        return expireTime >= 0 && unit != null && now - saveTime > unit.toMillis(expireTime);
    }
}
