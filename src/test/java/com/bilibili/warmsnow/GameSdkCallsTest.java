/*
 * Drives the public GameSDK calls on an SDK that Game has started. Each call is checked by the
 * screen it starts, by what the server records, or by its callback. A dynamic proxy added as a
 * GSCallback records every callback method into `heard` as "name:first argument". The test first
 * makes calls while logged out, then logs in and repeats them, so the two halves depend on that
 * order. The switch account step in the middle also leaves the session open for the calls that
 * follow.
 */
package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvalio.networkprobe.bean.ProbeHostResult;
import com.calvalio.networkprobe.listener.NetworkProbeListener;
import com.base.commonlib.bridge.LocationManagerCallback;
import com.gs.android.GameSDK;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.interfaces.IUserBindInforCallback;
import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.recaptcha.RecaptchaActivity;
import com.gs.android.base.recaptcha.RecaptchaWindType;
import com.gs.android.loginrecordlib.LoginRecordActivity;
import com.gs.android.userinforbind.UserInformationBindingActivity;
import com.gs.android.web.NotificationActivity;
import com.gs.android.web.QuestionnaireActivity;
import com.gs.backend.Accounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The public GameSDK calls that the game's Sdk does not make, on a started SDK, each seen by a
 * callback added beside Sdk or by the screen or server it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkCallsTest {

    /**
     * Made fresh for each test; tearDown's stop clears the SDK state and the saved user and stops
     * the server.
     */
    private Game game;
    private final GameSDK sdk = GameSDK.getInstance();
    /**
     * Synchronized so the test thread can read entries that callbacks add from any thread.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        game = new Game();
        // the tracker uploads each event at once
        game.server.init().trackConfig().put("batchCount", "1");
        // The proxy is added only after start returns, so `heard` never holds callbacks from init.
        game.start();
        // A proxy answers every GSCallback method the same way, so no list of methods has to
        // follow the interface.
        sdk.addCallback((GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(),
                new Class[]{GSCallback.class}, (proxy, method, args) -> {
                    // No arguments gives "", a Bundle gives its "uid" string, and anything else is
                    // used as it is; onSwitchAccount() is recorded as "onSwitchAccount:".
                    Object first = args == null ? "" : args[0] instanceof Bundle
                            ? ((Bundle) args[0]).getString("uid") : args[0];
                    heard.add(method.getName() + ":" + first);
                    // Null suits void methods; a GSCallback method returning a primitive would
                    // throw here when called.
                    return null;
                }));
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void publicCallsReachTheirScreensAndTheBackend() throws Exception {
        sdk.userInfo();
        sdk.questionnaire("r1", "1");
        sdk.switchAccount();
        // While logged out, only userInfo answers, with failure code 10; questionnaire and
        // switchAccount report nothing.
        assertEquals("[onGetUserInfoFailure:10]", heard.toString());
        assertFalse(sdk.isLogin());
        // startedScreens takes every queued intent, so the later started calls see only screens
        // opened after this point.
        assertEquals("[]", game.startedScreens().toString());

        // heard is cleared right after login so that only the next userInfo answer is compared.
        Accounts.Account account = game.login();
        assertTrue(sdk.isLogin());
        heard.clear();
        sdk.userInfo();
        assertEquals("[onGetUserInfoSuccess:" + account.uid + "]", heard.toString());

        sdk.questionnaire("r1", "1");
        // started passes over other screens started in between and returns the first
        // QuestionnaireActivity intent.
        Intent questionnaire = game.started(QuestionnaireActivity.class);
        assertEquals("r1", questionnaire.getStringExtra("role_id"));
        assertEquals("1", questionnaire.getStringExtra("cp_server_id"));

        // what the player has bound, whether messages are unread, the red dot; the bind list
        List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        // The three answers may arrive in any order, so the check waits for a count and then uses
        // containsAll.
        sdk.fetchUserBindInfor(new IUserBindInforCallback() {
            @Override
            public void onSuccess(Map<String, String> map) {
                answers.add("email " + map.get("emailEffectiveState") + " tel " + map.get("telEffectiveState"));
            }

            @Override
            public void onFailure(int code, String message) {
                answers.add("bind failure " + code);
            }
        });
        sdk.fetchUserMessages(new IUserMessagesCallback() {
            @Override
            public void onSuccess(boolean hasUnread) {
                answers.add("unread " + hasUnread);
            }

            @Override
            public void onFailure(int code, String message) {
                answers.add("messages failure " + code);
            }
        });
        sdk.fetchUserRedDotInformation(dot -> answers.add("dot " + dot));
        Game.waitFor(() -> answers.size() == 3);
        assertTrue(answers.toString(), answers.containsAll(Arrays.asList("email 1 tel 0", "unread true", "dot true")));
        sdk.userInformationBind();
        assertTrue(game.started(UserInformationBindingActivity.class).getBooleanExtra("needCallBack", false));

        // switching keeps the session until another login, and opens the login record list
        heard.clear();
        sdk.switchAccount();
        // onSwitchAccount has no arguments, hence nothing after the colon.
        assertEquals("[onSwitchAccount:]", heard.toString());
        game.started(LoginRecordActivity.class);
        assertTrue(sdk.isLogin());

        // the notice, and the calls of platform 9966 only
        sdk.showNotice(game.server.baseUrl() + "/notice.html");
        assertEquals(game.server.baseUrl() + "/notice.html",
                game.started(NotificationActivity.class).getStringExtra("url"));
        sdk.userCenter();
        sdk.customerService();
        assertEquals("[]", game.startedScreens().toString());

        // the install's conversion data, as AppsFlyer gave it at init
        assertEquals("{\"af_status\":\"Organic\"}", sdk.getAdExt(game.app));
        sdk.recaptcha(game.server.baseUrl() + "/check.html", RecaptchaWindType.FULL_SCREEN, null);
        assertEquals(game.server.baseUrl() + "/check.html", game.started(RecaptchaActivity.class).getStringExtra("url"));

        sdk.internalTrackEvent("shop_open", "shop", "main", Collections.<String, Object>singletonMap("tab", 2));
        // Relies on batchCount 1 from setUp; a larger batch would hold this single event back.
        Game.waitFor(() -> game.server.init().trackReports().toString().contains("shop_open"));

        // the night notices were ticked with the terms
        assertTrue(sdk.getNightPushEnabled());
        sdk.setNightPushEnabled(false);
        assertFalse(sdk.getNightPushEnabled());
        // The agreement sync is asynchronous, so the check polls the server until {"6":0} has
        // arrived.
        Game.waitFor(() -> game.server.init().agreementSyncs().contains("{\"6\":0}"));

        // Cleared so that the count of 2 below covers only the location and probe answers.
        answers.clear();
        Activity activity = game.activity.get();
        sdk.getLocationInfo(activity, new LocationManagerCallback() {
            @Override
            public void onSuccess(String locationInfo) {
                answers.add(locationInfo);
            }

            @Override
            public void onFailure(int code, String message) {
                answers.add("failure " + code);
            }
        });
        sdk.probeNetwork(activity, new NetworkProbeListener() {
            @Override
            public void onComplete(List<ProbeHostResult> results) {
                // One entry per probed host; with the location answer, the wait at 348 needs
                // exactly one host, because a second one skips past 2 and times out.
                for (ProbeHostResult result : results) {
                    answers.add(result.host + " " + result.result);
                }
            }

            @Override
            public void onError(String msg) {
                answers.add("error " + msg);
            }
        });
        Game.waitFor(() -> answers.size() == 2);
        // Expects the config URL on the Game's server to be probed as reachable.
        assertTrue(answers.toString(), answers.contains(game.server.baseUrl() + "/gapi/client/config true"));
        assertTrue(answers.toString(), answers.toString().contains("\"country\":\"US\""));
    }
}
