/*
 * Builds a PlatformFactory after setting the application context on GameModel and checks the
 * platform it returns. It must be Global9626, with is9626PlatForm and isGooglePay true, and false
 * for is0914PlatForm and every other pay-channel flag checked.
 */
package com.gs.android.base.platform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gs.android.base.config.GameModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * This build's setting picks Global9626, a Google-pay platform for which the other pay channels
 * stay off.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformFactoryTest {

    @Test
    public void settingPicksGlobal9626() {
        GameModel.setApplicationContext(RuntimeEnvironment.getApplication());
        IPlatform platform = new PlatformFactory().getPlatForm();
        assertTrue(platform instanceof Global9626);
        assertTrue(platform.is9626PlatForm());
        assertTrue(platform.isGooglePay());
        assertFalse(platform.is0914PlatForm());
        // All four flags are asserted together, so this line fails if any one of them is true.
        assertFalse(platform.isOfficialPay() || platform.isMycardPay() || platform.isHuaweiPay() || platform.isQooApp());
    }
}
