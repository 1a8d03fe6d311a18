/*
 * Tests the notification prompt through PushAuthDialogUtils.checkAndPop, whose answers depend on
 * the count and day interval in GameModel.commonSdkConfig and on pop records kept in
 * "gs_push_auth" preferences. setUp points GameModel, SDKLoader and Router at the Robolectric
 * application and clears the stored pop records, so each test starts with no prompt counted.
 * dayPassed moves the last pop time back a day so the interval test can go on without waiting. The
 * second test opens PushAuthActivity directly, closes it and counts the answers delivered under
 * the "callback_push_authdialog" key, then asks the routed service for one more check.
 */
package com.gs.android.pushauthlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.base.router.launcher.Router;
import com.gs.android.base.config.CommonSdkConfig;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.service.IPushAuthService;
import com.gs.android.base.utils.GlobalCallbackManager;
import com.gs.android.base.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The notification prompt: how often the shared config lets it show, and that a closed prompt
 * answers its caller and lets the next check answer too.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAuthTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GameModel.setApplicationContext(app);
        SDKLoader.applicationContext = app;
        Router.init(app);
        // Clears the record of earlier pops so the first checkAndPop of each test may show.
        PushAuthDialogUtils.clearPopPermissionDialogTimes(app);
    }

    @Test
    public void promptShowsAsOftenAndAsFarApartAsTheConfigSays() {
        CommonSdkConfig config = new CommonSdkConfig(app);
        // Both limits are strings: at most 2 prompts in total, at least 1 day apart.
        config.pushTotalCount = "2";
        config.pushDayInterval = "1";
        GameModel.commonSdkConfig = config;

        // The first check shows the prompt and records its time, so the same-day second check is
        // refused.
        assertTrue(PushAuthDialogUtils.checkAndPop(app));
        assertFalse("a day has not passed", PushAuthDialogUtils.checkAndPop(app));
        dayPassed();
        assertTrue(PushAuthDialogUtils.checkAndPop(app));
        dayPassed();
        // Two prompts are used, so even after a day has passed the count stops the third.
        assertFalse("both times are used", PushAuthDialogUtils.checkAndPop(app));

        PushAuthDialogUtils.clearPopPermissionDialogTimes(app);
        // Clearing the records resets the count, and the prompt shows again.
        assertTrue(PushAuthDialogUtils.checkAndPop(app));
        config.pushTotalCount = null;
        PushAuthDialogUtils.clearPopPermissionDialogTimes(app);
        // With the count set to null, nothing shows even though the records were cleared.
        assertFalse("no count configured", PushAuthDialogUtils.checkAndPop(app));
    }

    @Test
    public void closedPromptAnswersAndTheNextCheckAnswersToo() {
        GameModel.commonSdkConfig = new CommonSdkConfig(app);
        final AtomicInteger answers = new AtomicInteger();
        // Counts every answer sent under the prompt's callback key, whatever the bundle holds.
        GlobalCallbackManager.getInstance().registerCallback("callback_push_authdialog", bundle -> answers.incrementAndGet());
        // The service is obtained through the router path, the same way callers reach it.
        IPushAuthService service = (IPushAuthService) Router.getInstance().build("/pushauthlib/PushAuthServiceImpl").navigation();
        // Marks the service as running before the prompt opens, the state a check leaves while the
        // prompt is on screen.
        PushAuthServiceImpl.isRunning.set(true);

        ActivityController<PushAuthActivity> prompt = Robolectric.buildActivity(PushAuthActivity.class).setup();
        prompt.get().findViewById(ResourceUtil.getId(app, "img_close")).performClick();
        assertTrue(prompt.get().isFinishing());
        // The answer count is read only after the activity has gone through pause, stop and
        // destroy.
        prompt.pause().stop().destroy();
        assertEquals(1, answers.get());

        // After the closed prompt, a fresh check on the service answers as well, bringing the
        // count to 2.
        service.checkPopAuthDialog();
        assertEquals(2, answers.get());
    }

    private void dayPassed() {
        // Sets the last pop to one day and one second ago, just past the interval; commit writes
        // synchronously, so the next check sees it.
        app.getSharedPreferences("gs_push_auth", Context.MODE_PRIVATE).edit()
                .putLong("last_pop_time", System.currentTimeMillis() - PushAuthDialogUtils.DAY_MS - 1000).commit();
    }
}
