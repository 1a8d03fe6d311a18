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

import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.menu.contracts.PreLoginContractsActivity;
import com.gs.backend.Accounts;
import com.gs.backend.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The game as Unity starts it, for the tests that run a job from the start: the backend
 * stand-in, MainActivity, UnityAgent.Init with the game terms, and what Unity and the user get.
 */
final class Game {

    final Application app = RuntimeEnvironment.getApplication();
    final StandInServer server = new StandInServer();
    ActivityController<MainActivity> activity;
    UnityAgent agent;

    Game() throws Exception {
        // no notification prompt after the terms
        server.init().commonConfig().put("notification_push_count", "0");
        server.start(0);
        Host.setHost(server.baseUrl());
        UnityPlayer.getSentMessages().clear();
    }

    /** The game's activity and Init, up to the terms screen. */
    Activity init() throws Exception {
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup();
            agent = UnityAgent.getInstance();
        }
        agent.Init();
        // init took the hosts from the app's setting; from here on they are the stand-in's
        Host.setHost(server.baseUrl());
        Activity terms = screen(PreLoginContractsActivity.class);
        waitFor(() -> terms.findViewById(id("gs_id_ll_contracts_content")).getVisibility() == View.VISIBLE);
        return terms;
    }

    /** Init with the terms accepted: Unity gets Sdk_Inited 0. */
    UnityAgent start() throws Exception {
        accept(init());
        assertEquals(0, message("Sdk_Inited").getInt("sendCode"));
        return agent;
    }

    /** Every term ticked and an adult's birthday, then accept. */
    void accept(Activity terms) {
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

    /** A new email account logged in as the login task leaves it, told to the game as the greeting tells it. */
    Accounts.Account login() throws Exception {
        Accounts.Account account = server.accounts().create();
        account.email = "player" + account.uid + "@example.com";
        User user = new User();
        user.setLoginType(0);
        user.setUid(account.uid);
        user.setMid(account.mid);
        user.setAccessKey(server.accounts().issueAccessKey(account));
        UserModel.getInstance().saveUser(user);
        GSCallbackHelper.onLoginSuccess(user);
        assertEquals(0, message("Login_result").getInt("sendCode"));
        return account;
    }

    void stop() {
        if (activity != null) {
            activity.destroy();
        }
        ASdk.mSdkState = ASdk.SdkState.NONE;
        UserModel.getInstance().clearUser();
        server.stop();
    }

    /** The next started screen of this kind (others started meanwhile are passed over). */
    Intent started(Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next started screen of this kind, set up. */
    <T extends Activity> T screen(Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** The screens started until now (they are taken). */
    List<String> startedScreens() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            names.add(next.getComponent().getShortClassName());
        }
        return names;
    }

    /** The first message of this type that Unity got; it and those before it are taken. */
    static JSONObject message(String type) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        waitFor(() -> {
            while (!UnityPlayer.getSentMessages().isEmpty()) {
                JSONObject json = new JSONObject(UnityPlayer.getSentMessages().remove(0));
                if (type.equals(json.getString("sendType"))) {
                    found[0] = json;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
