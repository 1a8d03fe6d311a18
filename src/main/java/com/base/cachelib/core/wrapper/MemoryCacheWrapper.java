/*
 * One LruCache for the whole app, sized from CacheInstaller when getInstance first runs, so later
 * size changes do not apply. Entries are kept and returned without any expiry check.
 */
package com.base.cachelib.core.wrapper;

import android.util.LruCache;

import com.base.cachelib.CacheInstaller;
import com.base.cachelib.bean.CacheData;

/**
 * Values kept in memory; the least recently used go first past CacheInstaller's size.
 */
public class MemoryCacheWrapper {
    private static MemoryCacheWrapper INSTANCE;
    private final LruCache<String, CacheData> cache;

    private MemoryCacheWrapper() {
        // sizeOf is not overridden, so each entry counts as 1 and the size is a number of entries.
        cache = new LruCache<>(CacheInstaller.getInstance().getMemoryCacheSize());
    }

    public static synchronized MemoryCacheWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MemoryCacheWrapper();
        }
        return INSTANCE;
    }

    public boolean put(String key, CacheData cacheData) {
        cache.put(key, cacheData);
        return true;
    }

    public boolean remove(String key) {
        return cache.remove(key) != null;
    }

    public void clear() {
        cache.evictAll();
    }

    @SuppressWarnings("unchecked")
    public <T> CacheData<T> get(String key, Object defVal, Class<T> valCls) {
        CacheData data = cache.get(key);
        // A stored value of another type, or null data, reads as absent instead of throwing
        // ClassCastException.
        if (data == null || !valCls.isInstance(data.getData())) {
            return null;
        }
        return (CacheData<T>) data;
    }
}
