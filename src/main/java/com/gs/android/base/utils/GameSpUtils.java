/*
 * Wraps Android SharedPreferences files, keeping one wrapper per file name so repeated getInstance
 * calls for a name return the same object. A null or empty name maps to the default file
 * "GameSpUtils". Each getter forwards to SharedPreferences and returns a default when the key is
 * absent: either the caller's default or a fixed one (false, -1, empty string, empty set). Each
 * writer uses apply, so the in-memory value changes at once and the disk write happens later.
 * SDKLoader.applicationContext must be set before the first getInstance for a name, because the
 * constructor reads it.
 */
package com.gs.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gs.android.base.config.SDKLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GameSpUtils {

    /**
     * Cache keyed by the resolved file name. Entries are never removed, so each name keeps one
     * wrapper for the life of the process. It is package-private and can be read from within the
     * package.
     */
    static Map<String, GameSpUtils> sSPMap = new HashMap<>();
    /**
     * Opened once in the constructor. Every method checks it for null and then does nothing or
     * returns its default.
     */
    private final SharedPreferences sp;

    private GameSpUtils(final String spName) {
        // MODE_PRIVATE restricts the file to this app; the name becomes the file name under the
        // app's shared_prefs storage.
        sp = SDKLoader.applicationContext
                .getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static GameSpUtils getInstance() {
        return getInstance("");
    }

    public static GameSpUtils getInstance(String spName) {
        // Null and "" resolve to the same default name, so getInstance(), getInstance(null) and
        // getInstance("") share one file and one cache entry.
        if (TextUtils.isEmpty(spName)) {
            spName = "GameSpUtils";
        }
        GameSpUtils spUtils = sSPMap.get(spName);
        if (spUtils == null) {
            spUtils = new GameSpUtils(spName);
            sSPMap.put(spName, spUtils);
        }
        return spUtils;
    }

    public void clear() {
        if (sp == null) return;
        // Removes every key in this named file only; other named files are untouched.
        sp.edit().clear().apply();
    }

    public boolean contains(final String key) {
        if (sp == null) return false;
        return sp.contains(key);
    }

    public Map<String, ?> getAll() {
        // Returns null only when sp is null; otherwise it returns the map from SharedPreferences.
        if (sp == null) return null;
        return sp.getAll();
    }

    public boolean getBoolean(final String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        if (sp == null) return defaultValue;
        return sp.getBoolean(key, defaultValue);
    }

    public float getFloat(final String key) {
        // With the -1 default, a stored -1 and a missing key look the same; use contains or the
        // two-argument overload to tell them apart. The same holds for getInt and getLong.
        return getFloat(key, -1f);
    }

    public float getFloat(final String key, final float defaultValue) {
        if (sp == null) return defaultValue;
        return sp.getFloat(key, defaultValue);
    }

    public int getInt(final String key) {
        return getInt(key, -1);
    }

    public int getInt(final String key, final int defaultValue) {
        if (sp == null) return defaultValue;
        return sp.getInt(key, defaultValue);
    }

    public long getLong(final String key) {
        return getLong(key, -1L);
    }

    public long getLong(final String key, final long defaultValue) {
        if (sp == null) return defaultValue;
        return sp.getLong(key, defaultValue);
    }

    public String getString(final String key) {
        return getString(key, "");
    }

    public String getString(final String key, final String defaultValue) {
        if (sp == null) return defaultValue;
        return sp.getString(key, defaultValue);
    }

    public Set<String> getStringSet(final String key) {
        // Collections.emptySet is immutable, so adding to the result for a missing key throws
        // UnsupportedOperationException.
        return getStringSet(key, Collections.<String>emptySet());
    }

    public Set<String> getStringSet(final String key, final Set<String> defaultValue) {
        if (sp == null) return defaultValue;
        return sp.getStringSet(key, defaultValue);
    }

    public void putBoolean(final String key, final boolean value) {
        if (sp == null) return;
        // Each put opens its own editor and applies it, so several puts in a row are separate
        // commits rather than one batch.
        sp.edit().putBoolean(key, value).apply();
    }

    public void putFloat(final String key, final float value) {
        if (sp == null) return;
        sp.edit().putFloat(key, value).apply();
    }

    public void putInt(final String key, final int value) {
        if (sp == null) return;
        sp.edit().putInt(key, value).apply();
    }

    public void putLong(final String key, final long value) {
        if (sp == null) return;
        sp.edit().putLong(key, value).apply();
    }

    public void putString(final String key, final String value) {
        if (sp == null) return;
        sp.edit().putString(key, value).apply();
    }

    public void putStringSet(final String key, final Set<String> values) {
        if (sp == null) return;
        sp.edit().putStringSet(key, values).apply();
    }

    public void remove(final String key) {
        if (sp == null) return;
        // Removing an absent key is a no-op.
        sp.edit().remove(key).apply();
    }
}
