/*
 * Checks that SecurePreferences returns a value through a fresh instance over the same file and
 * key, while keeping it out of the raw SharedPreferences text. A wrong key, a null put, a cleared
 * store or an unknown name all give an empty string. ResourceUtil is checked to find resources by
 * name.
 */
package com.gs.android.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesComeBackOnlyWithTheirKeyAndAreNotStoredInPlainText() {
        SecurePreferences store = new SecurePreferences(context, "login", "secret", true);
        store.put("uid", "10086");
        assertEquals("10086", new SecurePreferences(context, "login", "secret", true).getString("uid"));
        // Scans the raw map's string form for the plain value, so any storage that leaves 10086
        // readable fails here.
        assertFalse(context.getSharedPreferences("login", Context.MODE_PRIVATE).getAll().toString().contains("10086"));
        // Same file but another key: the value can't be read, and the result is an empty string
        // rather than an error.
        assertEquals("", new SecurePreferences(context, "login", "other", true).getString("uid"));

        store.put("uid", null);
        assertEquals("", store.getString("uid"));
        store.put("a", "1");
        store.clear();
        assertEquals("", store.getString("a"));
    }

    @Test
    public void resourcesAreFoundByNameAndAMissingStringIsEmpty() {
        assertEquals(context.getString(com.bilibili.warmsnow.R.string.app_name), ResourceUtil.getString(context, "app_name"));
        // An unknown layout name yields 0, while an unknown string name yields empty text.
        assertEquals(0, ResourceUtil.getLayoutId(context, "no_such_layout"));
        assertEquals("", ResourceUtil.getString(context, "no_such_string"));
    }
}
