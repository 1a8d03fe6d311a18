/*
 * Only the value is stored, as Gson JSON under its key; save time and expiry are dropped, so these
 * values never expire. The preferences are looked up from CacheInstaller on every call, so its
 * context must be set before the first use.
 */
package com.base.cachelib.core.wrapper;

import android.content.SharedPreferences;

import com.base.cachelib.CacheInstaller;
import com.base.cachelib.bean.CacheData;
import com.google.gson.Gson;

/**
 * Values kept as JSON in the shared preferences that CacheInstaller names.
 */
public class SharedPreferencesWrapper {
    private static final SharedPreferencesWrapper INSTANCE = new SharedPreferencesWrapper();
    private final Gson gson = new Gson();

    public static SharedPreferencesWrapper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        CacheInstaller installer = CacheInstaller.getInstance();
        return installer.getGlobeContext().getSharedPreferences(installer.getSharedPrefCacheName(),
                installer.getSharedPrefCacheMode());
    }

    public boolean put(String key, CacheData cacheData) {
        // commit writes synchronously and returns whether it succeeded.
        return preferences().edit().putString(key, gson.toJson(cacheData.getData())).commit();
    }

    public boolean remove(String key) {
        return preferences().edit().remove(key).commit();
    }

    public void clear() {
        // apply writes in the background and reports nothing, unlike put and remove.
        preferences().edit().clear().apply();
    }

    /**
     * Never null: a missing or unreadable value gives defVal.
     */
    @SuppressWarnings("unchecked")
    public <T> CacheData<T> get(String key, Object defVal, Class<T> valCls) {
        CacheData<T> cacheData = new CacheData<>();
        String json = preferences().getString(key, null);
        T value = null;
        if (json != null) {
            try {
                value = gson.fromJson(json, valCls);
            } catch (RuntimeException ignored) {
            }
        }
        // e.g. a stored String read with Integer.class fails to parse, so defVal is returned.
        cacheData.setData(value != null ? value : (T) defVal);
        return cacheData;
    }
}
