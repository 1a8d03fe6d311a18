package com.gs.android.accountloginlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gs.android.accountloginlib.LoginTestEnv;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.db.DBUtils;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.widget.BSRevokeRoleDialog;
import com.gs.android.forgetpwdlib.activity.ForgetPwdVerifyWithTelActivity;
import com.gs.android.loginrecordlib.LoginRecordActivity;
import com.gs.android.menu.LoginMenuActivity;
import com.gs.android.menu.WelcomeActivity;
import com.gs.backend.Accounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;

/**
 * The login jobs from where they start behind the licence check: the screen the login opens, email
 * and phone password login with their checks, the cached login and the phone code check of
 * password recovery, all against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    private LoginTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new LoginTestEnv();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void loginOpensRecordMenuOrNewMenu() throws Exception {
        LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
        Intent menu = env.waitForStarted();
        assertEquals(LoginMenuActivity.class.getName(), name(menu));
        assertEquals(2, menu.getIntExtra("login_from", 0));

        GameModel.getLoginABConfigData().isNewUi = true;
        LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
        assertEquals(EmailLoginActivityV2.class.getName(), name(env.waitForStarted()));

        User record = new User();
        record.setUid("42");
        record.setAccessKey("key");
        DBUtils.getInstance().insert("42", record);
        LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
        assertEquals(LoginRecordActivity.class.getName(), name(env.waitForStarted()));
    }

    @Test
    public void emailLoginChecksInputAndPassword() throws Exception {
        Accounts.Account account = env.server.accounts().create();
        account.email = "player@example.com";
        account.password = "secret1";
        EmailLoginActivity activity = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        EditText user = activity.findViewById(id("gs_id_et_user"));
        EditText pwd = activity.findViewById(id("gs_id_et_pwd"));

        activity.findViewById(id("gs_id_bt_login")).performClick();
        assertEquals(env.string("gs_string_please_input_email"), env.waitForToast());
        user.setText("player.example.com");
        activity.login(null);
        assertEquals(env.string("gs_string_please_input_correct_email"), env.waitForToast());
        user.setText("player@example.com");
        activity.login(null);
        assertEquals(env.string("gs_string_please_input_pwd"), env.waitForToast());

        pwd.setText("wrong");
        activity.login(null);
        assertEquals("Wrong account or password", env.waitForToast());

        pwd.setText("secret1");
        activity.login(null);
        assertEquals(WelcomeActivity.class.getName(), name(env.waitForStarted()));
        User saved = UserModel.getInstance().getUser();
        assertEquals(account.uid, saved.getUid());
        assertEquals(0, saved.getLoginType());
    }

    @Test
    public void deletedAccountIsOfferedARestore() throws Exception {
        Accounts.Account account = env.server.accounts().create();
        account.email = "gone@example.com";
        account.password = "secret1";
        account.deleted = true;
        EmailLoginActivity activity = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(id("gs_id_et_user"))).setText("gone@example.com");
        ((EditText) activity.findViewById(id("gs_id_et_pwd"))).setText("secret1");
        activity.findViewById(id("gs_id_bt_login")).performClick();
        LoginTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BSRevokeRoleDialog);
    }

    @Test
    public void newMenuLogsInWithPhoneNumberWhenDigitsOnly() throws Exception {
        Accounts.Account account = env.server.accounts().create();
        account.countryId = "0";
        account.tel = "5550100";
        account.password = "secret2";
        EmailLoginActivityV2 activity = Robolectric.buildActivity(EmailLoginActivityV2.class).setup().get();
        ((CheckBox) activity.findViewById(id("gs_ck_protocol"))).setChecked(true);
        ((EditText) activity.findViewById(id("gs_id_et_user"))).setText("5550100");
        ((EditText) activity.findViewById(id("gs_id_et_pwd"))).setText("secret2");
        activity.findViewById(id("gs_id_bt_login")).performClick();
        assertEquals(WelcomeActivity.class.getName(), name(env.waitForStarted()));
        assertEquals(6, UserModel.getInstance().getUser().getLoginType());
    }

    @Test
    public void cachedLoginKeepsTypeAndDropsADeadKey() throws Exception {
        Accounts.Account guest = env.server.accounts().createTourist();
        Robolectric.buildActivity(CacheLoginActivity.class, new Intent()
                .putExtra("access_key", guest.touristKey)
                .putExtra("login_type", 3)).setup();
        Intent welcome = env.waitForStarted();
        assertEquals(WelcomeActivity.class.getName(), name(welcome));
        assertTrue(welcome.getBooleanExtra("is_cache_log_in", false));
        User saved = UserModel.getInstance().getUser();
        assertEquals(guest.uid, saved.getUid());
        assertEquals(3, saved.getLoginType());

        DBUtils.getInstance().deleteUserByUid(guest.uid);
        User record = new User();
        record.setUid("7");
        record.setAccessKey("dead");
        DBUtils.getInstance().insert("7", record);
        Robolectric.buildActivity(CacheLoginActivity.class, new Intent()
                .putExtra("access_key", "dead")
                .putExtra("login_type", 0)).setup();
        assertEquals(LoginMenuActivity.class.getName(), name(env.waitForStarted()));
        assertEquals(0, DBUtils.getInstance().queryCount());
    }

    @Test
    public void phoneRecoveryRejectsAWrongCode() throws Exception {
        ActivityController<ForgetPwdVerifyWithTelActivity> controller =
                Robolectric.buildActivity(ForgetPwdVerifyWithTelActivity.class).setup();
        Activity activity = controller.get();
        activity.findViewById(id("gs_id_bt_next")).performClick();
        assertEquals(env.string("gs_string_please_input_telephone"), env.waitForToast());
        ((EditText) activity.findViewById(id("gs_id_et_tel"))).setText("5550100");
        ((EditText) activity.findViewById(id("gs_id_et_captcha"))).setText("123456");
        activity.findViewById(id("gs_id_bt_next")).performClick();
        assertEquals("Wrong verification code", env.waitForToast());
    }

    private int id(String name) {
        return env.app.getResources().getIdentifier(name, "id", env.app.getPackageName());
    }
}
