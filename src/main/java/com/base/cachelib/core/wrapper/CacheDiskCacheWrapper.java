package com.base.cachelib.core.wrapper;

import com.base.cachelib.CacheInstaller;

/**
 * The older disk store, in the app's cache folder (CacheInstaller.DEFAULT_DISK_CACHE_PATH).
 * CacheHelper moves what it finds here into DiskCacheWrapper.
 */
public class CacheDiskCacheWrapper extends DiskCacheWrapper {
    private static CacheDiskCacheWrapper INSTANCE;

    private CacheDiskCacheWrapper() {
    }

    public static synchronized CacheDiskCacheWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CacheDiskCacheWrapper();
        }
        return INSTANCE;
    }

    @Override
    String folder() {
        return CacheInstaller.DEFAULT_DISK_CACHE_PATH;
    }
}
