package com.gs.android.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emailAndPasswordChecksOfTheLoginAndResetScreens() {
        assertTrue(CommonUtils.checkEmail("player@example.com"));
        assertFalse(CommonUtils.checkEmail("player@example"));
        assertFalse(CommonUtils.checkEmail("player.example.com"));
        assertTrue(CommonUtils.checkPassword("123456"));
        assertTrue(CommonUtils.checkPassword("1234567890123456"));
        assertFalse(CommonUtils.checkPassword("12345"));
        assertFalse(CommonUtils.checkPassword("12345678901234567"));
    }

    @Test
    public void logCacheFileIsEmptyUntilWrittenAndThenReplaced() {
        assertEquals("", FileUtils.readFileData(context, "collectApi_cache"));
        FileUtils.writeFileData(context, "collectApi_cache", "[{\"a\":\"1\"}]");
        FileUtils.writeFileData(context, "collectApi_cache", "[{\"b\":\"2\"}]");
        assertEquals("[{\"b\":\"2\"}]", FileUtils.readFileData(context, "collectApi_cache"));
    }

    @Test
    public void aBundleReachesOnlyTheCallbackRegisteredUnderItsKey() {
        final Bundle[] got = new Bundle[1];
        GlobalCallbackManager manager = GlobalCallbackManager.getInstance();
        manager.registerCallback("announcement", bundle -> got[0] = bundle);
        Bundle sent = new Bundle();
        manager.getCallback().callback("other", sent);
        assertEquals(null, got[0]);
        manager.getCallback().callback("announcement", sent);
        assertEquals(sent, got[0]);

        got[0] = null;
        manager.removeCallback("announcement");
        manager.getCallback().callback("announcement", sent);
        assertEquals(null, got[0]);
    }
}
