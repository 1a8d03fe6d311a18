package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.gs.android.GameSDK;
import com.gs.android.accountloginlib.activity.EmailLoginActivity;
import com.gs.android.base.config.CommonSDKConfigTask;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKConfigTask;
import com.gs.android.base.service.LoginService;
import com.gs.android.menu.LoginMenuActivity;
import com.gs.android.menu.WelcomeActivity;
import com.gs.backend.Accounts;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The login jobs from the start as Unity drives them: init with the terms accepted, then login
 * (which stops at the licence check, whose stand-in refuses), the login menu that an allowed check
 * opens, email login to Login_result, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private Game game;
    private UnityAgent agent;

    @Before
    public void setUp() throws Exception {
        game = new Game();
        agent = game.start();
        // init may have asked for the configs before the hosts were the stand-in's: ask again
        new SDKConfigTask().doGetConfig(game.app);
        new CommonSDKConfigTask().doGetConfig(game.app);
        Game.waitFor(() -> GameModel.sdkConfig.getConfigEnablePaymentVerification()
                && "0".equals(GameModel.commonSdkConfig.pushTotalCount));
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void loginRefusedThenEmailLoginReachesUnityAndLogoutEndsIt() throws Exception {
        // 1. the licence check comes first; with no key it is refused, so no login screen
        agent.login();
        assertEquals("missing public key", toast());
        assertEquals("[]", game.startedScreens().toString());
        assertFalse(UnityPlayer.getSentMessages().toString().contains("Login_result"));

        // 2. what an allowed check opens: the login menu, email login, the greeting, Login_result
        Accounts.Account account = game.server.accounts().create();
        account.email = "player@example.com";
        account.password = "secret1";
        GameModel.getLoginABConfigData().isNewUi = false;
        LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
        game.screen(LoginMenuActivity.class).findViewById(game.id("gs_layout_id_account_login")).performClick();
        Activity email = game.screen(EmailLoginActivity.class);
        ((EditText) email.findViewById(game.id("gs_id_et_user"))).setText("player@example.com");
        ((EditText) email.findViewById(game.id("gs_id_et_pwd"))).setText("secret1");
        email.findViewById(game.id("gs_id_bt_login")).performClick();
        game.screen(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        JSONObject login = Game.message("Login_result");
        assertEquals(0, login.getInt("sendCode"));
        assertEquals(account.uid, new JSONObject(login.getString("sendData")).getString("uid"));
        assertTrue(GameSDK.getInstance().isLogin());

        // 3. logout: the SDK's callback and the game's own message; the session is gone
        agent.logout();
        assertEquals(1, Game.message("Account_invalid").getInt("sendCode"));
        assertEquals(0, Game.message("Back_To_Title").getInt("sendCode"));
        assertFalse(GameSDK.getInstance().isLogin());
        assertEquals(ASdk.SdkState.NONE, ASdk.mSdkState);
        String token = new JSONObject(login.getString("sendData")).getString("token");
        Game.waitFor(() -> game.server.accounts().byAccessKey(token) == null);
    }

    private static String toast() throws Exception {
        Game.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
