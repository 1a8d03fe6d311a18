package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gs.android.GameSDK;
import com.gs.android.accountloginlib.activity.EmailLoginActivity;
import com.gs.android.base.config.CommonSDKConfigTask;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKConfigTask;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.service.LoginService;
import com.gs.android.menu.LoginMenuActivity;
import com.gs.android.menu.WelcomeActivity;
import com.gs.android.menu.contracts.PreLoginContractsActivity;
import com.gs.backend.Accounts;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * The login jobs from the start as Unity drives them: init with the terms accepted, then login
 * (which stops at the licence check, whose stand-in refuses), the login menu that an allowed check
 * opens, email login to Login_result, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private Application app;
    private StandInServer server;
    private UnityAgent agent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer();
        server.init().commonConfig().put("notification_push_count", "0");
        server.start(0);
        Host.setHost(server.baseUrl());
        UnityPlayer.getSentMessages().clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        agent = UnityAgent.getInstance();
        agent.Init();
        Host.setHost(server.baseUrl());
        // init may have asked for the configs before the hosts were the stand-in's: ask again
        new SDKConfigTask().doGetConfig(app);
        new CommonSDKConfigTask().doGetConfig(app);
        waitFor(() -> GameModel.sdkConfig.getConfigEnablePaymentVerification()
                && "0".equals(GameModel.commonSdkConfig.pushTotalCount));
        Activity terms = started(PreLoginContractsActivity.class);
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
        assertEquals(0, sent("Sdk_Inited").getInt("sendCode"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginRefusedThenEmailLoginReachesUnityAndLogoutEndsIt() throws Exception {
        // 1. the licence check comes first; with no key it is refused, so no login screen
        agent.login();
        assertEquals("missing public key", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(UnityPlayer.getSentMessages().toString().contains("Login_result"));

        // 2. what an allowed check opens: the login menu, email login, the greeting, Login_result
        Accounts.Account account = server.accounts().create();
        account.email = "player@example.com";
        account.password = "secret1";
        GameModel.getLoginABConfigData().isNewUi = false;
        LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
        started(LoginMenuActivity.class).findViewById(id("gs_layout_id_account_login")).performClick();
        Activity email = started(EmailLoginActivity.class);
        ((EditText) email.findViewById(id("gs_id_et_user"))).setText("player@example.com");
        ((EditText) email.findViewById(id("gs_id_et_pwd"))).setText("secret1");
        email.findViewById(id("gs_id_bt_login")).performClick();
        started(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        JSONObject login = sent("Login_result");
        assertEquals(0, login.getInt("sendCode"));
        assertEquals(account.uid, new JSONObject(login.getString("sendData")).getString("uid"));
        assertTrue(GameSDK.getInstance().isLogin());

        // 3. logout: the SDK's callback and the game's own message; the session is gone
        agent.logout();
        assertEquals(1, sent("Account_invalid").getInt("sendCode"));
        assertEquals(0, sent("Back_To_Title").getInt("sendCode"));
        assertFalse(GameSDK.getInstance().isLogin());
        assertEquals(ASdk.SdkState.NONE, ASdk.mSdkState);
        String token = new JSONObject(login.getString("sendData")).getString("token");
        waitFor(() -> server.accounts().byAccessKey(token) == null);
    }

    private static String toast() throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The screen started next, of the given class, set up. */
    private Activity started(Class<? extends Activity> type) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The one message of this type that Unity got. */
    private JSONObject sent(String type) throws Exception {
        waitFor(() -> UnityPlayer.getSentMessages().toString().contains(type));
        JSONObject found = null;
        for (String message : UnityPlayer.getSentMessages()) {
            JSONObject json = new JSONObject(message);
            if (type.equals(json.getString("sendType"))) {
                assertNull(found);
                found = json;
            }
        }
        return found;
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
