/*
 * Exercises CacheHelper over its disk, shared-preference and memory stores, re-initialising the
 * installer and clearing every store before each test.
 */
package com.base.cachelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.base.cachelib.bean.CacheData;
import com.base.cachelib.core.wrapper.CacheDiskCacheWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {
    private final CacheHelper cache = CacheHelper.getInstance();

    @Before
    public void setUp() {
        CacheInstaller.getInstance().init(RuntimeEnvironment.getApplication());
        cache.clearAllCache();
    }

    @Test
    public void diskValuesLiveUntilTheyExpireAndTheOldStoreMovesToTheNew() throws Exception {
        cache.putDiskCache("flags", "{\"a\":1}", -1L, null);
        // A lifetime of 1 ms followed by a 5 ms sleep leaves this entry expired when read, while
        // -1 with no unit keeps the first entry.
        cache.putDiskCache("short", "x", 1L, TimeUnit.MILLISECONDS);
        Thread.sleep(5);
        assertEquals("{\"a\":1}", cache.getDiskCache("flags", String.class));
        assertNull(cache.getDiskCache("short", String.class));

        CacheDiskCacheWrapper.getInstance().put("old", new CacheData<>(System.currentTimeMillis(), -1, null, "kept"));
        // A value put only in CacheDiskCacheWrapper is read through CacheHelper, which removes it
        // from that store yet keeps it where the next read still finds it.
        assertEquals("kept", cache.getDiskCache("old", String.class));
        assertNull(CacheDiskCacheWrapper.getInstance().get("old", null, String.class));
        assertEquals("kept", cache.getDiskCache("old", String.class));
    }

    @Test
    public void sharedPrefAndMemoryStoresGiveBackWhatWasPut() {
        // The default comes back when the key is absent, and the class argument restores the
        // stored type, here Integer.
        assertEquals("none", cache.getSharedPrefCache("k", "none", String.class));
        cache.putSharedPrefCache("k", 7);
        assertEquals(Integer.valueOf(7), cache.getSharedPrefCache("k", 0, Integer.class));
        cache.putMemoryCache("m", "v");
        assertEquals("v", cache.getMemoryCache("m", String.class));
        cache.removeMemoryCache("m");
        assertNull(cache.getMemoryCache("m", String.class));
    }
}
