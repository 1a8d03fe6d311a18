/*
 * Holds the settings for the cache stores: the chained config methods record values, and each
 * getter falls back to a default when its value is unset, zero or empty. init must run before
 * getGlobeContext or the default disk path can be used, since it captures the application context
 * and fills DEFAULT_DISK_CACHE_PATH.
 */
package com.base.cachelib;

import android.content.Context;
import android.text.TextUtils;

public class CacheInstaller {
    private static final String DEFAULT_SHARED_PREF_NAME = "wtf_shared_pref";
    private static final int DEFAULT_SHARED_PREF_MODE = Context.MODE_PRIVATE;
    /**
     * One eighth of the maximum heap in bytes, fixed when the class loads; for example, a 256 MB
     * heap gives 32 MB.
     */
    private static final int DEFAULT_MEMORY_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);
    /**
     * 50 MiB, that is 52428800 bytes.
     */
    public static final long DEFAULT_MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
    public static final int DEFAULT_DISK_VERSION = 1;
    /**
     * Null until init sets it to the app's cache directory.
     */
    public static String DEFAULT_DISK_CACHE_PATH;
    private Context mContext;
    private static volatile CacheInstaller INSTANCE;
    private String mSharedPrefCacheName;
    private int mSharedPrefCacheMode;
    private int mMemoryCacheSize;
    private String mDiskCachePath;
    private long mMaxDiskCacheSize;
    private int mDiskCacheRev;

    private CacheInstaller() {}
    public static CacheInstaller getInstance() {
        if (INSTANCE == null) {
            synchronized (CacheInstaller.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CacheInstaller();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Call this before init to keep the given path; init fills in the files directory only when no
     * path is set.
     */
    public CacheInstaller configDiskCache(String cachePathName, long cacheSize, int diskRev) {
        this.mDiskCachePath = cachePathName;
        this.mMaxDiskCacheSize = cacheSize;
        this.mDiskCacheRev = diskRev;
        return this;
    }

    public CacheInstaller configMemoryCache(int maxMemorySize) {
        this.mMemoryCacheSize = maxMemorySize;
        return this;
    }

    public CacheInstaller configSharedPrefCache(String prefName, int sharedPrefCacheMode) {
        this.mSharedPrefCacheName = prefName;
        this.mSharedPrefCacheMode = sharedPrefCacheMode;
        return this;
    }

    public Context getGlobeContext() {
        return mContext;
    }

    public String getSharedPrefCacheName() {
        return !TextUtils.isEmpty(mSharedPrefCacheName) ? mSharedPrefCacheName : DEFAULT_SHARED_PREF_NAME;
    }

    public int getSharedPrefCacheMode() {
        // Context.MODE_PRIVATE is 0, so an unset mode and an explicit private mode give the same
        // result.
        return mSharedPrefCacheMode != 0 ? mSharedPrefCacheMode : DEFAULT_SHARED_PREF_MODE;
    }

    public int getMemoryCacheSize() {
        return mMemoryCacheSize > 0 ? mMemoryCacheSize : DEFAULT_MEMORY_CACHE_SIZE;
    }

    public int getDiskCacheRev() {
        return mDiskCacheRev > 0 ? mDiskCacheRev : DEFAULT_DISK_VERSION;
    }

    public long getMaxDiskCacheSize() {
        return mMaxDiskCacheSize > 0 ? mMaxDiskCacheSize : DEFAULT_MAX_DISK_CACHE_SIZE;
    }

    public String getDiskCachePath() {
        // After init, this returns the files directory when no path was configured, since init
        // writes that into mDiskCachePath; DEFAULT_DISK_CACHE_PATH is used only while the field is
        // still empty.
        return TextUtils.isEmpty(mDiskCachePath) ? DEFAULT_DISK_CACHE_PATH : mDiskCachePath;
    }

    public void init(Context context) {
        this.mContext = context.getApplicationContext();
        DEFAULT_DISK_CACHE_PATH = mContext.getCacheDir().getPath();
        if (TextUtils.isEmpty(mDiskCachePath)) {
            mDiskCachePath = mContext.getFilesDir().getPath();
        }
    }
}
