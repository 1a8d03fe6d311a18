package com.gs.android.accountloginlib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.db.DBUtils;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.backend.StandInServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The setting of the login tests: the backend stand-in on loopback, the SDK pointed at it, and
 * the stores of earlier tests emptied (the SDK keeps them in singletons).
 */
public class LoginTestEnv {

    public final Application app;
    public final StandInServer server;

    public LoginTestEnv() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SDKLoader.applicationContext = app;
        ToastUtils.init(app).apply();
        GameModel.setApplicationContext(app);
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
