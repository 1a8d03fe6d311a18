package com.gs.android.aihelplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.bilibili.warmsnow.MainActivity;
import com.bilibili.warmsnow.UnityAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.gs.android.GameSDK;
import com.gs.android.base.net.Host;
import com.gs.android.menu.contracts.PreLoginContractsActivity;
import com.gs.backend.StandInServer;
import com.unity3d.player.UnityPlayer;

import net.aihelp.init.AIHelpSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The services a game reaches once the SDK is up: customer service and its unread count (AIHelp),
 * ad and analytics events (AppsFlyer, Firebase) and crash reports (Crashlytics), checked by what
 * each service's stand-in was given.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest {

    private Application app;
    private StandInServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer();
        server.init().commonConfig().put("notification_push_count", "0");
        server.start(0);
        Host.setHost(server.baseUrl());
        UnityPlayer.getSentMessages().clear();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityAgent.getInstance().Init();
        Host.setHost(server.baseUrl());
        acceptTerms();
        waitFor(() -> UnityPlayer.getSentMessages().toString().contains("Sdk_Inited"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void servicesGetWhatTheGameSends() throws Exception {
        GameSDK sdk = GameSDK.getInstance();
        // init read the AIHelp domain and app id; the config then started AIHelp
        waitFor(() -> AIHelpSupport.getCalls().contains("initialize standin.aihelp.local standin_app_id"));
        // offline it opens at once, without the user tag the backend gives
        AIHelpSupport.getCalls().clear();
        sdk.customerService(game, "r1", "Hero", "1", "vip");
        waitFor(() -> AIHelpSupport.getCalls().contains("show entranceId=E001"));
        assertEquals("[setPushTokenAndPlatform standin-fcm-token FIREBASE, "
                + "login userId=r1 userName=Hero serverId=1 userTags= customData=vip, show entranceId=E001]",
                AIHelpSupport.getCalls().toString());
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        AIHelpSupport.getCalls().clear();
        sdk.customerService(game, "r1", "Hero", "1", "vip");
        waitFor(() -> AIHelpSupport.getCalls().contains("show entranceId=E001"));
        assertEquals("login userId=r1 userName=Hero serverId=1 userTags=new customData=vip", AIHelpSupport.getCalls().get(1));
        AIHelpSupport.getCalls().clear();
        sdk.updateCSUserInfo("r2", "Hero 2", "2", "lv9");
        assertEquals("[login userId=r2 userName=Hero 2 serverId=2 userTags= customData=lv9]", AIHelpSupport.getCalls().toString());
        AIHelpSupport.setUnreadMessageCount(3);
        final int[] unread = {-1};
        sdk.fetchUnreadMessageCount(count -> unread[0] = count);
        waitFor(() -> unread[0] == 3);

        UnityAgent.getInstance().appsflyerTrackEven("level_5");
        sdk.appsflyerTrackEvent(game, "af_tutorial", Collections.<String, Object>singletonMap("step", 2));
        List<AppsFlyerLib.LoggedEvent> events = AppsFlyerLib.getInstance().getLoggedEvents();
        assertEquals("standin-af-dev-key", AppsFlyerLib.getInstance().getDevKey());
        assertEquals("level_5 {}", events.get(events.size() - 2).name + " " + events.get(events.size() - 2).values);
        assertEquals("af_tutorial {step=2}", events.get(events.size() - 1).name + " " + events.get(events.size() - 1).values);

        sdk.firebaseTrackEvent(game, "tutorial_done", Collections.<String, Object>singletonMap("step", 3));
        List<FirebaseAnalytics.LoggedEvent> logged = FirebaseAnalytics.getLoggedEvents();
        FirebaseAnalytics.LoggedEvent last = logged.get(logged.size() - 1);
        assertEquals("tutorial_done 3", last.name + " " + last.params.getString("step"));

        RuntimeException crash = new RuntimeException("boom");
        sdk.crashlyticsLog("entered shop");
        sdk.crashlyticsRecordException(crash);
        sdk.crashlyticsSetCustomKeys(Collections.singletonMap("stage", "7"));
        sdk.crashlyticsSetUserId("u1");
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        assertTrue(crashlytics.getLogs().contains("entered shop"));
        assertTrue(crashlytics.getRecordedExceptions().contains(crash));
        assertEquals("7 u1", crashlytics.getCustomKeys().get("stage") + " " + crashlytics.getUserId());
    }

    private void acceptTerms() throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && PreLoginContractsActivity.class.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        final Activity terms = Robolectric.buildActivity(PreLoginContractsActivity.class, found[0]).setup().get();
        waitFor(() -> terms.findViewById(id("gs_id_ll_contracts_content")).getVisibility() == View.VISIBLE);
        ViewGroup boxes = (ViewGroup) terms.findViewById(id("gs_id_ll_terms"));
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((CheckBox) ((ViewGroup) boxes.getChildAt(i)).getChildAt(0)).setChecked(true);
        }
        ((TextView) terms.findViewById(id("gs_id_tv_year"))).setText(
                String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 30));
        ((TextView) terms.findViewById(id("gs_id_tv_month"))).setText("1");
        ((TextView) terms.findViewById(id("gs_id_tv_day"))).setText("1");
        terms.findViewById(id("gs_id_bt_accept")).performClick();
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
