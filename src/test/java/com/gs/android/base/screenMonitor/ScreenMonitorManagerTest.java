/*
 * Checks ScreenMonitorManager's capture window against Robolectric's shadow clock.
 * triggerScreenMonitor opens a window of the given number of seconds, loginTrigger opens one that
 * still holds after 29 s, and onScreenCaptured reports whether a capture counts at that moment.
 */
package com.gs.android.base.screenMonitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

/**
 * A screenshot is reported only while the latest trigger's window is open.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenMonitorManagerTest {

    @Test
    public void capturesAreReportedOnlyInsideTheTriggerWindow() {
        // Before any trigger, no capture is reported.
        assertFalse(ScreenMonitorManager.onScreenCaptured());

        ScreenMonitorManager.triggerScreenMonitor("shop", 5, Collections.singletonMap("scene", "pay"));
        assertTrue(ScreenMonitorManager.onScreenCaptured());
        // Six seconds after a 5 s trigger, the window has closed.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        assertFalse(ScreenMonitorManager.onScreenCaptured());

        ScreenMonitorManager.loginTrigger();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(29));
        assertTrue(ScreenMonitorManager.onScreenCaptured());
        // A later trigger replaces the earlier one: a 0 s window ends within 1 ms, even though the
        // login window alone was still open after 29 s.
        ScreenMonitorManager.triggerScreenMonitor("short", 0, null);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(ScreenMonitorManager.onScreenCaptured());
    }
}
