/*
 * Checks that GameSDK calls reach AIHelp, AppsFlyer, Firebase Analytics and Crashlytics by reading
 * the calls, events, logs and keys each of those classes recorded. The SDK is started in setUp,
 * and the test waits for AIHelp's initialize before anything else. Customer service runs twice:
 * once online and once with the active network removed, so the user-tag fetch is skipped. The
 * network is restored before the later calls. AIHelp's call list is cleared before each check, so
 * every assertion sees only the calls that followed.
 */
package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.gs.android.GameSDK;

import net.aihelp.init.AIHelpSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * The services a game reaches once the SDK is up: customer service and its unread count (AIHelp),
 * ad and analytics events (AppsFlyer, Firebase) and crash reports (Crashlytics), checked by what
 * each service's stand-in was given.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest {

    /**
     * Each test gets a new Game; stop in tearDown resets the SDK state and the user and stops the
     * server.
     */
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game();
        game.start();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void servicesGetWhatTheGameSends() throws Exception {
        GameSDK sdk = GameSDK.getInstance();
        // init read the AIHelp domain and app id; the config then started AIHelp
        Game.waitFor(() -> AIHelpSupport.getCalls().contains("initialize standin.aihelp.local standin_app_id"));
        // online the backend's user tag comes first; offline it opens at once without it
        AIHelpSupport.getCalls().clear();
        // Online there are three calls in this order: push token, login with userTags "new", then
        // show.
        sdk.customerService(game.activity.get(), "r1", "Hero", "1", "vip");
        Game.waitFor(() -> AIHelpSupport.getCalls().contains("show entranceId=E001"));
        assertEquals("[setPushTokenAndPlatform standin-fcm-token FIREBASE, "
                + "login userId=r1 userName=Hero serverId=1 userTags=new customData=vip, show entranceId=E001]",
                AIHelpSupport.getCalls().toString());
        // The current network is kept in `online` so that 686 can restore it; otherwise the later
        // calls would run offline.
        ConnectivityManager network = (ConnectivityManager) game.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        AIHelpSupport.getCalls().clear();
        sdk.customerService(game.activity.get(), "r1", "Hero", "1", "vip");
        Game.waitFor(() -> AIHelpSupport.getCalls().contains("show entranceId=E001"));
        // Index 1 is the login, with userTags empty because the tag fetch did not happen offline.
        assertEquals("login userId=r1 userName=Hero serverId=1 userTags= customData=vip", AIHelpSupport.getCalls().get(1));
        shadowOf(network).setActiveNetworkInfo(online);
        AIHelpSupport.getCalls().clear();
        sdk.updateCSUserInfo("r2", "Hero 2", "2", "lv9");
        // Asserted without waiting, so updateCSUserInfo must record its single login before it
        // returns.
        assertEquals("[login userId=r2 userName=Hero 2 serverId=2 userTags= customData=lv9]", AIHelpSupport.getCalls().toString());
        AIHelpSupport.setUnreadMessageCount(3);
        // Starts at -1 so that a callback giving 0 cannot pass; the wait ends only once 3 arrives.
        final int[] unread = {-1};
        sdk.fetchUnreadMessageCount(count -> unread[0] = count);
        Game.waitFor(() -> unread[0] == 3);

        UnityAgent.getInstance().appsflyerTrackEven("level_5");
        sdk.appsflyerTrackEvent(game.activity.get(), "af_tutorial", Collections.<String, Object>singletonMap("step", 2));
        List<AppsFlyerLib.LoggedEvent> events = AppsFlyerLib.getInstance().getLoggedEvents();
        assertEquals("standin-af-dev-key", AppsFlyerLib.getInstance().getDevKey());
        // The log may hold events from init and login, so the two just sent are read as the last
        // two, in order; level_5 carries empty values.
        assertEquals("level_5 {}", events.get(events.size() - 2).name + " " + events.get(events.size() - 2).values);
        assertEquals("af_tutorial {step=2}", events.get(events.size() - 1).name + " " + events.get(events.size() - 1).values);

        sdk.firebaseTrackEvent(game.activity.get(), "tutorial_done", Collections.<String, Object>singletonMap("step", 3));
        List<FirebaseAnalytics.LoggedEvent> logged = FirebaseAnalytics.getLoggedEvents();
        FirebaseAnalytics.LoggedEvent last = logged.get(logged.size() - 1);
        // The Bundle's int 3 comes back from getString as "3" in this log.
        assertEquals("tutorial_done 3", last.name + " " + last.params.getString("step"));

        RuntimeException crash = new RuntimeException("boom");
        sdk.crashlyticsLog("entered shop");
        sdk.crashlyticsRecordException(crash);
        sdk.crashlyticsSetCustomKeys(Collections.singletonMap("stage", "7"));
        sdk.crashlyticsSetUserId("u1");
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        assertTrue(crashlytics.getLogs().contains("entered shop"));
        assertTrue(crashlytics.getRecordedExceptions().contains(crash));
        // Both the custom key and the user id are checked in one string, "7 u1".
        assertEquals("7 u1", crashlytics.getCustomKeys().get("stage") + " " + crashlytics.getUserId());
    }
}
