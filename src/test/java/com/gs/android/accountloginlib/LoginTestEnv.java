package com.gs.android.accountloginlib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.db.DBUtils;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.backend.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The setting of the login tests: the backend stand-in on loopback, the SDK pointed at it, and
 * the stores of earlier tests emptied (the SDK keeps them in singletons).
 */
public class LoginTestEnv {

    public final Application app;
    public final StandInServer server;
    /** What the game heard: "login:uid:login_type", "failure:code" or the callback's name. */
    public final List<String> events = new ArrayList<>();

    public LoginTestEnv() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SDKLoader.applicationContext = app;
        ToastUtils.init(app).apply();
        // setApplicationContext keeps the first test's application; each test has its own
        java.lang.reflect.Field context = GameModel.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, app);
        GameSpUtils.getInstance().clear();
        UserModel.getInstance().clearUser();
        for (User record : DBUtils.getInstance().queryAll()) {
            DBUtils.getInstance().deleteUserByUid(record.getUid());
        }
        GameModel.getLoginABConfigData().isNewUi = false;
        server = new StandInServer();
        server.start(0);
        Host.setHost(server.baseUrl());
        Router.init(app);
    }

    /**
     * Makes the game's callback record into events.
     */
    public void recordCallbacks() {
        GSCallbackHelper.init((GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(),
                new Class<?>[]{GSCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLoginSuccess")) {
                        android.os.Bundle info = (android.os.Bundle) args[0];
                        events.add("login:" + info.getString("uid") + ":" + info.getInt("login_type"));
                    } else if (method.getName().equals("onLoginFailure")) {
                        events.add("failure:" + args[0]);
                    } else {
                        events.add(method.getName());
                    }
                    return null;
                }));
    }

    /**
     * Runs the main looper with the clock going on (timers fire) until the condition holds.
     */
    public static void pump(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Runs the screen that the next started intent names, as the system would.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T openNext(Class<T> expected) throws Exception {
        Intent intent = waitForStarted();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * The login ends at the welcome screen, which tells the game after 3 s; returns the last event.
     */
    public String welcomed() throws Exception {
        openNext(com.gs.android.menu.WelcomeActivity.class);
        final int before = events.size();
        pump(() -> events.size() > before);
        return events.get(events.size() - 1);
    }

    public void stop() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    public String waitForToast() throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        ShadowToast.reset();
        return text;
    }

    public Intent waitForStarted() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    public String string(String name) {
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }
}
