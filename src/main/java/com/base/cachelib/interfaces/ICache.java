/*
 * Cache operations grouped by store: shared preferences, memory and disk each have put, remove,
 * clear and get. Only disk puts take a lifetime, and only the shared preference get takes a
 * default value.
 */
package com.base.cachelib.interfaces;

import java.util.concurrent.TimeUnit;

/**
 * The cache's three stores: shared preferences, memory and disk.
 */
public interface ICache {
    <T> boolean putSharedPrefCache(String key, T value);

    boolean removeSharedPrefCache(String key);

    void clearAllSharedPrefCache();

    <T> T getSharedPrefCache(String key, Object defVal, Class<T> valCls);

    <T> boolean putMemoryCache(String key, T value);

    boolean removeMemoryCache(String key);

    void clearAllMemoryCache();

    <T> T getMemoryCache(String key, Class<T> valCls);

    <T> boolean putDiskCache(String key, T value, long expireTime, TimeUnit timeUnit);

    boolean removeDiskCache(String key);

    void clearAllDiskCache();

    void clearAllCache();

    <T> T getDiskCache(String key, Class<T> valCls);
}
