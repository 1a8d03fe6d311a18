/*
 * Runs SDKConfigTask.doGetConfig against StandInServer and waits for two things: the result and a
 * collection log entry whose actionname is config. That entry's res is 0 on success and 1 on
 * failure. The failure case also checks that the log carries the server's code and message.
 */
package com.gs.android.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.net.Host;
import com.gs.backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The SDK config at init, from the backend stand-in: a good answer becomes GameModel.sdkConfig and
 * the cached copy, a failure leaves both alone; each is reported to the collection log.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKConfigTaskTest {

    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        GameModel.setApplicationContext(context);
        // Starts from null, so the failure test can prove doGetConfig left the config unset.
        GameModel.sdkConfig = null;
        server = new StandInServer();
        server.start(0);
        Host.setHost(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void configComesFromTheServer() {
        server.init().sdkConfig().put("current_region_code", "JP");
        new SDKConfigTask().doGetConfig(context);
        await(() -> GameModel.sdkConfig != null && logged("0"));

        assertEquals("JP", GameModel.sdkConfig.getCurrentRegionCode());
        assertTrue(GameModel.sdkConfig.getConfigEnablePaymentVerification());
        // SimpleDataModel returns the cached config as JSON text, so the region appears there as
        // the quoted string.
        assertTrue(new SimpleDataModel(context).getSDKConfig().contains("\"JP\""));
    }

    @Test
    public void failureKeepsTheConfig() {
        // A handler that throws Failure makes the server answer this path with code -500 and the
        // given message instead of a config.
        server.handle("/gapi/client/config", call -> {
            throw new StandInServer.Failure(-500, "config down");
        });
        new SDKConfigTask().doGetConfig(context);
        await(() -> logged("1"));

        // Reads the first collection log, taken to be the config failure, since no other request
        // logs in this test.
        Map<String, String> log = server.init().collectionLogs().get(0);
        assertEquals("-500", log.get("code"));
        assertEquals("config down", log.get("message"));
        assertNull(GameModel.sdkConfig);
    }

    /**
     * Scans every log entry, because other actions may log too and the config entry need not be
     * the latest.
     */
    private boolean logged(String res) {
        for (Map<String, String> log : server.init().collectionLogs()) {
            if ("config".equals(log.get("actionname")) && res.equals(log.get("res"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each round so callbacks posted to it can
     * run, then sleeping 10 ms. fail throws an Error, which the catch below does not wrap;
     * exceptions from done or the sleep become AssertionError. ABTestConfigTaskTest shares this
     * method.
     */
    static void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
