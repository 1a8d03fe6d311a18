/*
 * Starts StandInServer on a free port, points Host at it, and gives it an A/B payload with
 * is_new_ui set to true. doGetABConfig answers asynchronously, so the test polls with
 * SDKConfigTaskTest.await until GameModel's LoginABConfigData flips. It then checks that the JSON
 * saved in GameSpUtils under LOGIN_AB_TEST_CONFIG carries the same flag.
 */
package com.gs.android.base.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gs.android.base.net.Host;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login A/B config from the backend stand-in picks the login screens and is kept for the
 * next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ABTestConfigTaskTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        GameModel.setApplicationContext(RuntimeEnvironment.getApplication());
        SDKLoader.applicationContext = RuntimeEnvironment.getApplication();
        // A fresh LoginABConfigData starts with isNewUi false, which the test asserts before the
        // request so the later true can only come from the server.
        GameModel.loginABConfigData = new LoginABConfigData();
        server = new StandInServer();
        // Port 0 asks the system for a free port; baseUrl then reports the port actually bound.
        server.start(0);
        Host.setHost(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newUiComesFromTheServerAndIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(GameModel.getLoginABConfigData().isNewUi);
        server.init().abTest().put("is_new_ui", true);

        new ABTestConfigTask().doGetABConfig(context);
        SDKConfigTaskTest.await(() -> GameModel.getLoginABConfigData().isNewUi);

        assertTrue(GameSpUtils.getInstance().getString(ABTestConfigTask.LOGIN_AB_TEST_CONFIG, "").contains("\"is_new_ui\":true"));
    }
}
