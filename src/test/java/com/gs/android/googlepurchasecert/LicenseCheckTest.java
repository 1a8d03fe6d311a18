/*
 * Runs LicenseService's check once against a plain Robolectric activity and records every callback
 * as text. The SDK's static contexts, toast helper and router are set first, as in the pay tests,
 * and the main looper is idled so callbacks posted to it are delivered before the asserts. The
 * check must answer exactly one applicationError with code 7, store no sign data in GameModel and
 * show no dialog.
 */
package com.gs.android.googlepurchasecert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.service.ILicenseCheckerCallback;
import com.gs.android.base.service.LicenseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The licence check stays in force and lets nothing pass: its route is registered, so login asks
 * it, and this build has no licensing key, so it answers application error 7 and never allow.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {

    @Test
    public void checkIsOnAndRefusesWithoutAKey() {
        Application app = RuntimeEnvironment.getApplication();
        GameModel.setApplicationContext(app);
        SDKLoader.applicationContext = app;
        ToastUtils.init(app).apply();
        Router.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();

        // True here means login will ask for the check that the rest of the test runs.
        assertTrue(LicenseService.INSTANCE.shouldCheckLicense());
        LicenseService.INSTANCE.doCheck(activity, new ILicenseCheckerCallback() {
            @Override
            public void allow(int policyReason, String signData) {
                answers.add("allow");
            }

            @Override
            public void dontAllow(int reason) {
                answers.add("dontAllow:" + reason);
            }

            @Override
            public void applicationError(int errorCode) {
                answers.add("applicationError:" + errorCode);
            }
        });
        // Without idling the main looper, answers posted to it would not have run and the list
        // would be empty.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one answer, so allow and dontAllow were never called alongside the error.
        assertEquals("[applicationError:7]", answers.toString());
        assertNull(GameModel.getSignData());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
