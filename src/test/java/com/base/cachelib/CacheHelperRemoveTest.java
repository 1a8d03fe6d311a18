/*
 * Writes a value straight into CacheDiskCacheWrapper, bypassing CacheHelper. It then checks that
 * removeDiskCache reports success for it and that getDiskCache finds nothing afterwards.
 */
package com.base.cachelib;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.base.cachelib.bean.CacheData;
import com.base.cachelib.core.wrapper.CacheDiskCacheWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheHelperRemoveTest {

    @Test
    public void removeDiskCacheAlsoCleansTheOldStore() {
        CacheInstaller.getInstance().init(RuntimeEnvironment.getApplication());
        CacheHelper cache = CacheHelper.getInstance();
        cache.clearAllCache();
        // -1 with a null unit is the non-expiring pair that CacheHelperTest also uses.
        CacheDiskCacheWrapper.getInstance().put("old", new CacheData<>(System.currentTimeMillis(), -1, null, "v"));

        assertTrue(cache.removeDiskCache("old"));
        assertNull(cache.getDiskCache("old", String.class));
    }
}
