/*
 * Gives one entry point over four stores: shared preferences, memory and two disk stores. Each
 * value is wrapped in a CacheData before it is stored, and disk entries also carry their creation
 * time and expiry. Disk reads consult both disk stores. An entry found only in the secondary store
 * is moved into the primary one, so later reads hit the primary directly. The single instance is
 * created on the first getInstance call.
 */
package com.base.cachelib;

import com.base.cachelib.bean.CacheData;
import com.base.cachelib.core.wrapper.CacheDiskCacheWrapper;
import com.base.cachelib.core.wrapper.DiskCacheWrapper;
import com.base.cachelib.core.wrapper.MemoryCacheWrapper;
import com.base.cachelib.core.wrapper.SharedPreferencesWrapper;
import com.base.cachelib.interfaces.ICache;

import java.util.concurrent.TimeUnit;

public class CacheHelper implements ICache {
    private static CacheHelper INSTANCE;
    private SharedPreferencesWrapper sharedPrefWrapper;
    private MemoryCacheWrapper memoryCacheWrapper;
    private DiskCacheWrapper diskCacheWrapper;
    private CacheDiskCacheWrapper cacheDiskCacheWrapper;

    private CacheHelper() {
        sharedPrefWrapper = SharedPreferencesWrapper.getInstance();
        memoryCacheWrapper = MemoryCacheWrapper.getInstance();
        diskCacheWrapper = DiskCacheWrapper.getInstance();
        cacheDiskCacheWrapper = CacheDiskCacheWrapper.getInstance();
    }

    public static CacheHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CacheHelper();
        }
        return INSTANCE;
    }

    /**
     * Reports true whatever the wrapper's put does.
     */
    @Override
    public <T> boolean putSharedPrefCache(String key, T value) {
        CacheData cacheData = new CacheData();
        cacheData.setData(value);
        sharedPrefWrapper.put(key, cacheData);
        return true;
    }

    @Override
    public boolean removeSharedPrefCache(String key) {
        return sharedPrefWrapper.remove(key);
    }

    @Override
    public void clearAllSharedPrefCache() {
        sharedPrefWrapper.clear();
    }

    /**
     * defVal is handed to the wrapper for a missing key, and the data is read straight off the
     * CacheData that comes back.
     */
    @Override
    public <T> T getSharedPrefCache(String key, Object defVal, Class<T> valCls) {
        CacheData<T> cacheData = sharedPrefWrapper.get(key, defVal, valCls);
        return cacheData.getData();
    }

    @Override
    public <T> boolean putMemoryCache(String key, T value) {
        CacheData cacheData = new CacheData();
        cacheData.setData(value);
        return memoryCacheWrapper.put(key, cacheData);
    }

    @Override
    public boolean removeMemoryCache(String key) {
        return memoryCacheWrapper.remove(key);
    }

    @Override
    public void clearAllMemoryCache() {
        memoryCacheWrapper.clear();
    }

    /**
     * Returns null when the key is absent or was stored with null data.
     */
    @Override
    public <T> T getMemoryCache(String key, Class<T> valCls) {
        CacheData<T> cacheData = memoryCacheWrapper.get(key, null, valCls);
        if (cacheData != null && cacheData.getData() != null)return cacheData.getData();
        else return null;
    }

    /**
     * Example: expireTime 10 with TimeUnit.MINUTES stores the current time in milliseconds plus
     * that amount and unit alongside the value.
     */
    @Override
    public <T> boolean putDiskCache(String key, T value, long expireTime, TimeUnit timeUnit) {
        CacheData cacheData = new CacheData(System.currentTimeMillis(), expireTime, timeUnit, value);
        return diskCacheWrapper.put(key, cacheData);
    }

    @Override
    public boolean removeDiskCache(String key) {
        // Both stores are cleaned; true when either held the key.
        boolean removed = diskCacheWrapper.remove(key);
        // removed is computed first because in diskCacheWrapper.remove(key) ||
        // cacheDiskCacheWrapper.remove(key) the second call would be skipped whenever the first
        // returned true.
        return cacheDiskCacheWrapper.remove(key) || removed;
    }

    @Override
    public void clearAllDiskCache() {
        diskCacheWrapper.clear();
        cacheDiskCacheWrapper.clear();
    }

    @Override
    public void clearAllCache() {
        memoryCacheWrapper.clear();
        sharedPrefWrapper.clear();
        diskCacheWrapper.clear();
        cacheDiskCacheWrapper.clear();
    }

    /**
     * Both stores are read on every call, even when the primary already holds the entry.
     */
    @Override
    public <T> T getDiskCache(String key, Class<T> valCls) {
        CacheData<T> cacheData = diskCacheWrapper.get(key, null, valCls);
        CacheData<T> getFromDefaultCacheData = cacheDiskCacheWrapper.get(key, null, valCls);
        if (cacheData != null && cacheData.getData() != null) {
            return cacheData.getData();
        } else if (getFromDefaultCacheData != null && getFromDefaultCacheData.getData() != null) {
            // The same CacheData is moved, so its original timestamp and expiry carry over into
            // the primary store.
            diskCacheWrapper.put(key, getFromDefaultCacheData);
            cacheDiskCacheWrapper.remove(key);
            return getFromDefaultCacheData.getData();
        } else {
            return null;
        }
    }
}
