/*
 * Checks that ToastUtils, once configured through its init builder and apply, shows no toast for
 * an empty message and shows a toast posted from a background thread with the given text and
 * centred gravity.
 */
package com.base.commonlib.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void toastFromAWorkerThreadShowsWithTheAppliedSettings() throws Exception {
        ToastUtils.init(RuntimeEnvironment.getApplication()).setBgColor(Color.BLACK)
                .setGravity(ToastUtils.GRAVITY_CENTER).setAllowQueue(false).apply();
        // An empty message must leave the shadow with no toast recorded at all.
        ToastUtils.showToast("");
        assertNull(ShadowToast.getLatestToast());

        Thread worker = new Thread(() -> ToastUtils.showToast("saved"));
        worker.start();
        worker.join();
        // Idling the main looper runs whatever the worker queued there, so the toast exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Toast toast = ShadowToast.getLatestToast();
        assertEquals("saved", ((TextView) toast.getView()).getText().toString());
        assertEquals(Gravity.CENTER, toast.getGravity());
    }
}
