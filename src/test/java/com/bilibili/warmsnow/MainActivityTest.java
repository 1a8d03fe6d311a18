package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gs.android.base.net.Host;
import com.gs.android.menu.contracts.PreLoginContractsActivity;
import com.gs.backend.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * The start as Unity drives it: the game's activity, UnityAgent.Init, the game terms, and
 * Sdk_Inited back to Unity (1 when the terms are refused, 0 once they are accepted).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer();
        // no notification prompt after the terms
        server.init().commonConfig().put("notification_push_count", "0");
        server.start(0);
        Host.setHost(server.baseUrl());
        UnityPlayer.getSentMessages().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initEndsInSdkInitedOnceTheTermsAreAccepted() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        UnityAgent agent = UnityAgent.getInstance();

        agent.Init();
        // init took the hosts from the app's setting; from here on they are the stand-in's
        Host.setHost(server.baseUrl());
        Activity terms = termsShown();
        terms.findViewById(id("gs_id_bt_refuse")).performClick();
        assertEquals(1, sdkInitedCode());
        assertEquals(ASdk.SdkState.NONE, ASdk.mSdkState);

        agent.Init();
        terms = termsShown();
        ViewGroup boxes = (ViewGroup) terms.findViewById(id("gs_id_ll_terms"));
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((CheckBox) ((ViewGroup) boxes.getChildAt(i)).getChildAt(0)).setChecked(true);
        }
        ((TextView) terms.findViewById(id("gs_id_tv_year"))).setText(
                String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 30));
        ((TextView) terms.findViewById(id("gs_id_tv_month"))).setText("1");
        ((TextView) terms.findViewById(id("gs_id_tv_day"))).setText("1");
        terms.findViewById(id("gs_id_bt_accept")).performClick();
        assertEquals(0, sdkInitedCode());
        assertEquals(ASdk.SdkState.INIT_SUC, ASdk.mSdkState);
    }

    /** The terms screen that init routed to, once its terms have arrived from the backend. */
    private Activity termsShown() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PreLoginContractsActivity.class.getName(), started[0].getComponent().getClassName());
        final Activity terms = Robolectric.buildActivity(PreLoginContractsActivity.class, started[0]).setup().get();
        waitFor(() -> terms.findViewById(id("gs_id_ll_contracts_content")).getVisibility() == View.VISIBLE);
        return terms;
    }

    /** The code of the one Sdk_Inited that Unity got (the messages are cleared after). */
    private int sdkInitedCode() throws Exception {
        waitFor(() -> UnityPlayer.getSentMessages().toString().contains("Sdk_Inited"));
        int code = -1;
        int count = 0;
        for (String message : UnityPlayer.getSentMessages()) {
            JSONObject json = new JSONObject(message);
            if ("Sdk_Inited".equals(json.getString("sendType"))) {
                code = json.getInt("sendCode");
                count++;
            }
        }
        assertEquals(1, count);
        UnityPlayer.getSentMessages().clear();
        return code;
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
