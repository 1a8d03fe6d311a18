/*
 * Takes each login path through its screens against a local server, ending at the game's callback
 * or at a stored user. setUp builds a new LoginTestEnv for every test, with a server, emptied
 * stores and callbacks recorded as "login:uid:type" or "failure:code". It then sets the app id and
 * an SDK config that switches on guest login. Tests build screens with Robolectric, click views
 * found by resource name through id(), and follow the chain of started intents with env.openNext.
 * Server replies arrive off the main thread, so each check waits through env.waitFor or env.pump.
 * Server accounts are edited in place (email, tel, password, deleted) and the app sees the
 * changes. The asserted login types are 0 for email, 3 for guest and 6 for phone.
 */
package com.gs.android.accountloginlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gs.android.accountloginlib.touristloginlib.TouristLoginHelperV2;
import com.gs.android.accountreg.activity.EmailRegConfirmActivity;
import com.gs.android.accountreg.activity.EmailRegSuccessActivity;
import com.gs.android.accountreg.activity.EmailRegistrationActivity;
import com.gs.android.base.config.SDKConfig;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.widget.CaptchaTextView;
import com.gs.android.forgetpwdlib.activity.ForgetEmailPwdActivity;
import com.gs.android.forgetpwdlib.activity.ForgetEmailPwdCaptchaConfirmActivity;
import com.gs.android.forgetpwdlib.activity.ForgetPwdResetPwdActivity;
import com.gs.android.forgetpwdlib.activity.ForgetPwdResetPwdWithTelActivity;
import com.gs.android.forgetpwdlib.activity.ForgetPwdResetSuccessActivity;
import com.gs.android.forgetpwdlib.activity.ForgetPwdSelectFindActivity;
import com.gs.backend.LoginEndpoints;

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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import android.app.Activity;

/**
 * The login jobs from where they start behind the licence check, each driven through its screens
 * to the game's callback against the backend stand-in: the screen the login opens, email and phone
 * password login, guest login (new, stored and imported key), quick login, the cached login, the
 * login record, email registration, password recovery by email and by phone, and cancelling.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * Rebuilt in each setUp, so no test sees the server, events or stores of another.
     */
    private LoginTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new LoginTestEnv();
        // Must come before any screen reports to the game; otherwise callbacks reach no recorder
        // and the event assertions find nothing.
        env.recordCallbacks();
        // The guest import test names its accepted key file with this same id,
        // Guest_9626_2024.sea.
        GameModel.setAppId("9626");
        // Each switch is set to the string "1"; the guest test relies on the config that shows the
        // guest button.
        GameModel.sdkConfig = new Gson().fromJson("{\"config_tourist_login_switch\":\"1\","
                + "\"config_tourist_save_switch\":\"1\",\"config_login_switch\":\"1\"}", SDKConfig.class);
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
        // The argument 2 reaches the menu as its login_from extra, which the next lines check.
        LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
        Intent menu = env.waitForStarted();
        assertEquals(LoginMenuActivity.class.getName(), name(menu));
        assertEquals(2, menu.getIntExtra("login_from", 0));

        // With the new UI flag and no stored record, the same call opens EmailLoginActivityV2
        // instead of the menu.
        GameModel.getLoginABConfigData().isNewUi = true;
        LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
        assertEquals(EmailLoginActivityV2.class.getName(), name(env.waitForStarted()));

        User record = new User();
        record.setUid("42");
        record.setAccessKey("key");
        // Once a record is stored, the record screen is opened rather than either menu.
        DBUtils.getInstance().insert("42", record);
        LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
        assertEquals(LoginRecordActivity.class.getName(), name(env.waitForStarted()));
    }

    @Test
    public void emailLoginChecksInputAndPassword() throws Exception {
        // The account lives in the server's store; the fields set next are what the server checks
        // the login against.
        Accounts.Account account = env.server.accounts().create();
        account.email = "player@example.com";
        account.password = "secret1";
        EmailLoginActivity activity = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        EditText user = activity.findViewById(id("gs_id_et_user"));
        EditText pwd = activity.findViewById(id("gs_id_et_pwd"));

        // The empty form is refused on the device with a toast, before any request.
        activity.findViewById(id("gs_id_bt_login")).performClick();
        assertEquals(env.string("gs_string_please_input_email"), env.waitForToast());
        // Without an @ the address is refused as malformed.
        user.setText("player.example.com");
        // Calling the click handler directly with a null view runs the same checks as the button.
        activity.login(null);
        assertEquals(env.string("gs_string_please_input_correct_email"), env.waitForToast());
        user.setText("player@example.com");
        activity.login(null);
        assertEquals(env.string("gs_string_please_input_pwd"), env.waitForToast());

        pwd.setText("wrong");
        activity.login(null);
        // A wrong password reaches the server, and its message is shown as the toast text.
        assertEquals("Wrong account or password", env.waitForToast());

        pwd.setText("secret1");
        activity.login(null);
        // The welcome screen is started only after the reply comes back, so this waits for it.
        assertEquals(WelcomeActivity.class.getName(), name(env.waitForStarted()));
        User saved = UserModel.getInstance().getUser();
        assertEquals(account.uid, saved.getUid());
        // An email password login is stored with login type 0.
        assertEquals(0, saved.getLoginType());
    }

    @Test
    public void deletedAccountIsOfferedARestore() throws Exception {
        Accounts.Account account = env.server.accounts().create();
        account.email = "gone@example.com";
        account.password = "secret1";
        // The password is right but the account is marked deleted, so the screen offers a restore
        // dialog instead of logging in.
        account.deleted = true;
        EmailLoginActivity activity = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(id("gs_id_et_user"))).setText("gone@example.com");
        ((EditText) activity.findViewById(id("gs_id_et_pwd"))).setText("secret1");
        activity.findViewById(id("gs_id_bt_login")).performClick();
        // Waits because the dialog is only shown once the server's reply arrives.
        LoginTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BSRevokeRoleDialog);
        assertEquals("This account was deleted. Restore it?", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(id("gs_id_under_delete_message"))).getText().toString());
    }

    @Test
    public void newMenuLogsInWithPhoneNumberWhenDigitsOnly() throws Exception {
        Accounts.Account account = env.server.accounts().create();
        // Country 0 with this number; the phone reset test reads codes for the same account under
        // "0-5550100".
        account.countryId = "0";
        account.tel = "5550100";
        account.password = "secret2";
        EmailLoginActivityV2 activity = Robolectric.buildActivity(EmailLoginActivityV2.class).setup().get();
        ((CheckBox) activity.findViewById(id("gs_ck_protocol"))).setChecked(true);
        ((EditText) activity.findViewById(id("gs_id_et_user"))).setText("5550100");
        ((EditText) activity.findViewById(id("gs_id_et_pwd"))).setText("secret2");
        // A user field of digits only is sent as a phone login, stored as type 6.
        activity.findViewById(id("gs_id_bt_login")).performClick();
        assertEquals(WelcomeActivity.class.getName(), name(env.waitForStarted()));
        assertEquals(6, UserModel.getInstance().getUser().getLoginType());
    }

    @Test
    public void cachedLoginKeepsTypeAndDropsADeadKey() throws Exception {
        Accounts.Account guest = env.server.accounts().createTourist();
        // The cache login screen logs in from the access_key and login_type extras alone, with no
        // input.
        Robolectric.buildActivity(CacheLoginActivity.class, new Intent()
                .putExtra("access_key", guest.touristKey)
                .putExtra("login_type", 3)).setup();
        Intent welcome = env.waitForStarted();
        assertEquals(WelcomeActivity.class.getName(), name(welcome));
        // The welcome intent marks the login as cached.
        assertTrue(welcome.getBooleanExtra("is_cache_log_in", false));
        User saved = UserModel.getInstance().getUser();
        assertEquals(guest.uid, saved.getUid());
        // The login type comes from the extra, 3 here, and is kept on the saved user.
        assertEquals(3, saved.getLoginType());

        // Removes the guest's record so that the unknown key's record is the only one left.
        DBUtils.getInstance().deleteUserByUid(guest.uid);
        User record = new User();
        record.setUid("7");
        record.setAccessKey("dead");
        DBUtils.getInstance().insert("7", record);
        // Stores the guest key first, so the test can show it survives the failed login.
        new SimpleDataModel(env.app).putTouristToken(guest.touristKey);
        // The key "dead" matches no account on the server.
        Robolectric.buildActivity(CacheLoginActivity.class, new Intent()
                .putExtra("access_key", "dead")
                .putExtra("login_type", 3)
                .putExtra("sdcard", true)).setup();
        // The failed cached login falls back to the menu, deletes the stored record (count 0) and
        // keeps the stored guest key.
        assertEquals(LoginMenuActivity.class.getName(), name(env.waitForStarted()));
        assertEquals(0, DBUtils.getInstance().queryCount());
        assertEquals(guest.touristKey, new SimpleDataModel(env.app).getTouristToken());
    }

    @Test
    public void guestLoginWithNewStoredAndImportedKey() throws Exception {
        LoginMenuActivity menu = Robolectric.buildActivity(LoginMenuActivity.class).setup().get();
        View guest = menu.findViewById(id("gs_layout_id_tourist_login"));
        // Visible because the guest login switch in setUp is on.
        assertEquals(View.VISIBLE, guest.getVisibility());
        guest.performClick();
        LoginTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(id("gs_id_generate_tourist_message"));
        // Relative luminance below 0.3 checks that the dialog's message is drawn in dark text.
        assertTrue("dark text", Color.luminance(message.getCurrentTextColor()) < 0.3f);
        // Confirming the dialog creates a new guest account on the server.
        ShadowDialog.getLatestDialog().findViewById(id("gs_id_message_dialog_ok")).performClick();
        // welcomed opens the welcome screen and moves the clock until the game is told, returning
        // that event.
        String first = env.welcomed();
        String uid = UserModel.getInstance().getUser().getUid();
        assertEquals("login:" + uid + ":3", first);
        String key = new SimpleDataModel(env.app).getTouristToken();
        // The key stored on the device is the one the server holds for this uid.
        assertEquals(uid, env.server.accounts().byTouristKey(key).uid);

        // the second time the stored key logs the same guest in
        ShadowDialog.reset();
        Robolectric.buildActivity(LoginMenuActivity.class).setup().get()
                .findViewById(id("gs_layout_id_tourist_login")).performClick();
        // With a key stored, the button goes straight to the cache login, with no dialog.
        env.openNext(CacheLoginActivity.class);
        assertEquals("login:" + uid + ":3", env.welcomed());

        // a new install: the key comes from the file the player kept; a wrong file is refused
        new SimpleDataModel(env.app).putTouristToken("");
        ShadowDialog.reset();
        menu = Robolectric.buildActivity(LoginMenuActivity.class).setup().get();
        menu.findViewById(id("gs_layout_id_tourist_login")).performClick();
        LoginTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The first dialog's select button opens a second dialog, whose OK starts the document
        // picker.
        ShadowDialog.getLatestDialog().findViewById(id("gs_id_message_dialog_select_tourist")).performClick();
        ShadowDialog.getLatestDialog().findViewById(id("gs_id_select_older_message_dialog_ok")).performClick();
        // The picker intent is kept so results can be delivered for it twice.
        Intent picker = shadowOf(menu).getNextStartedActivityForResult().intent;
        // The same start is also recorded on the application; it is read there to check it opens a
        // document.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, env.waitForStarted().getAction());
        // A file named only 9626.txt is refused with a toast and does not log in.
        shadowOf(menu).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/x/9626.txt"))));
        assertEquals(env.string("gs_string_guest_account_wrong_file"), env.waitForToast());
        // A file with this name is accepted; it holds the key as its only content, written with
        // the default charset.
        File file = new File(env.app.getFilesDir(), "Guest_9626_2024.sea");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(key.getBytes());
        }
        // A second result for the same picker request, now naming the accepted file.
        shadowOf(menu).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        env.openNext(CacheLoginActivity.class);
        assertEquals("login:" + uid + ":3", env.welcomed());
        // The imported key is stored again as the device's guest key.
        assertEquals(key, new SimpleDataModel(env.app).getTouristToken());
    }

    @Test
    public void quickLoginKeepsOneGuestPerDevice() throws Exception {
        // A bare Activity acts as the game hosting the quick login.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        new TouristLoginHelperV2(game).touristLoginV2();
        // pump moves the clock as well as running the looper, so delayed tasks run until the first
        // event arrives.
        LoginTestEnv.pump(() -> !env.events.isEmpty());
        String uid = UserModel.getInstance().getUser().getUid();
        assertEquals("login:" + uid + ":3", env.events.get(0));
        assertTrue(env.server.accounts().byUid(uid).tourist);

        // the same device comes back to the same guest; once deleted, it is offered a restore
        env.server.accounts().byUid(uid).deleted = true;
        new TouristLoginHelperV2(game).touristLoginV2();
        LoginTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BSRevokeRoleDialog);
        // The restore button clears the server's deleted flag and completes the login as the same
        // uid.
        ShadowDialog.getLatestDialog().findViewById(id("gs_id_under_delete_revoke")).performClick();
        LoginTestEnv.pump(() -> env.events.size() == 2);
        assertEquals("login:" + uid + ":3", env.events.get(1));
        assertFalse(env.server.accounts().byUid(uid).deleted);
    }

    @Test
    public void loginRecordListsDeletesLogsInAndChanges() throws Exception {
        // Both accounts are stored as records through record(), each with a key the server issued.
        Accounts.Account first = env.server.accounts().create();
        Accounts.Account second = env.server.accounts().create();
        record(first);
        record(second);
        LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
        LoginRecordActivity screen = env.openNext(LoginRecordActivity.class);
        // The screen shows the record inserted last first.
        assertEquals(second.name, ((TextView) screen.findViewById(id("tv_gs_record_name"))).getText().toString());

        // Opens the drop-down list, which is added as its own window rather than inside the
        // activity's views.
        screen.findViewById(id("rl_gs_recode_login")).performClick();
        // The window manager shadow lists every view added to it; the last one is the list just
        // opened.
        List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                screen.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView list = windows.get(windows.size() - 1).findViewById(id("lv_gs_user"));
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the second account; after it is deleted the screen shows the first one.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(id("rl_gs_record_item_delete")).performClick();
        // Deletion takes effect only when the confirm dialog is submitted.
        ShadowDialog.getLatestDialog().findViewById(id("tv_gs_dialog_record_submit")).performClick();
        assertEquals(1, DBUtils.getInstance().queryCount());
        assertEquals(first.name, ((TextView) screen.findViewById(id("tv_gs_record_name"))).getText().toString());

        // Logging in from a record goes through the cache login and keeps the record's type 0.
        screen.findViewById(id("tv_gs_record_login")).performClick();
        env.openNext(CacheLoginActivity.class);
        assertEquals("login:" + first.uid + ":0", env.welcomed());

        // change leads to the login menu; closing it, or the record, cancels the login
        screen = Robolectric.buildActivity(LoginRecordActivity.class).setup().get();
        screen.findViewById(id("tv_gs_record_login_change")).performClick();
        LoginMenuActivity menu = env.openNext(LoginMenuActivity.class);
        // Closing the menu with no view reports failure code 1.
        menu.close(null);
        assertEquals("failure:1", env.events.get(env.events.size() - 1));
        screen = Robolectric.buildActivity(LoginRecordActivity.class).setup().get();
        // The record screen's back button reports the same failure code 1.
        screen.findViewById(id("iv_gs_title_back")).performClick();
        assertEquals("failure:1", env.events.get(env.events.size() - 1));
        // Three events in all: the record's login and the two cancels.
        assertEquals(3, env.events.size());
    }

    @Test
    public void emailRegistrationWithTheMailedLink() throws Exception {
        EmailLoginActivity login = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        // The register link on the login screen starts the registration form.
        login.findViewById(id("gs_id_tv_register")).performClick();
        EmailRegistrationActivity form = env.openNext(EmailRegistrationActivity.class);
        ((CheckBox) form.findViewById(id("gs_ck_protocol"))).setChecked(true);
        ((EditText) form.findViewById(id("gs_id_et_pwd"))).setText("secret3");
        form.findViewById(id("gs_id_bt_next")).performClick();
        // The form checks for an email before it checks anything else.
        assertEquals(env.string("gs_string_please_input_email"), env.waitForToast());
        ((EditText) form.findViewById(id("gs_id_et_user"))).setText("newbie");
        form.findViewById(id("gs_id_bt_next")).performClick();
        // The user field holds only the part before the suffix, so the full address is that text
        // plus the suffix view's text.
        String email = "newbie" + ((TextView) form.findViewById(id("gs_id_input_email_suffix"))).getText();
        EmailRegConfirmActivity confirm = env.openNext(EmailRegConfirmActivity.class);

        confirm.findViewById(id("gs_id_bt_email_confirm_next")).performClick();
        // Until the mailed link is confirmed, the next button shows the server's message and stays
        // on this screen.
        assertEquals("Please open the link in the mail first", env.waitForToast());
        // Confirming with the last mailed code stands in for the player opening the link.
        assertTrue(env.server.accounts().confirm(email, env.server.accounts().lastCode(email)));
        confirm.findViewById(id("gs_id_bt_email_confirm_next")).performClick();
        env.openNext(EmailRegSuccessActivity.class).findViewById(id("gs_id_bt_email_confirm_next")).performClick();
        Accounts.Account account = env.server.accounts().byEmail(email);
        // The account was created with the password from the form.
        assertEquals("secret3", account.password);
        // The success screen's button logs the new account in, with type 0.
        assertEquals("login:" + account.uid + ":0", env.welcomed());
    }

    @Test
    public void forgottenPasswordIsResetByEmail() throws Exception {
        Accounts.Account account = env.server.accounts().create();
        account.email = "lost@example.com";
        account.password = "old1";
        Robolectric.buildActivity(ForgetPwdSelectFindActivity.class).setup().get()
                .findViewById(id("gs_id_bt_email_reg")).performClick();
        ForgetEmailPwdActivity form = env.openNext(ForgetEmailPwdActivity.class);
        ((EditText) form.findViewById(id("gs_id_et_user"))).setText("lost@example.com");
        ((EditText) form.findViewById(id("gs_id_et_captcha"))).setText("wrong");
        form.findViewById(id("gs_id_bt_next")).performClick();
        // A wrong captcha is refused by the server, which sends this message.
        assertEquals("Wrong captcha", env.waitForToast());
        form.findViewById(id("gs_id_input_captcha_refresh")).performClick();
        // Refreshing fetches a new captcha; the wait ends once the server has one to report.
        LoginTestEnv.waitFor(() -> captcha() != null);
        ((EditText) form.findViewById(id("gs_id_et_captcha"))).setText(captcha());
        form.findViewById(id("gs_id_bt_next")).performClick();
        // The server mails a code, and the next line confirms it as the link would.
        ForgetEmailPwdCaptchaConfirmActivity confirm = env.openNext(ForgetEmailPwdCaptchaConfirmActivity.class);
        env.server.accounts().confirm("lost@example.com", env.server.accounts().lastCode("lost@example.com"));
        confirm.findViewById(id("gs_id_bt_email_confirm_next")).performClick();
        ForgetPwdResetPwdActivity reset = env.openNext(ForgetPwdResetPwdActivity.class);
        // The two password fields are read from the screen's fields directly.
        reset.gsIdPwd1.setText("new2");
        reset.gsIdPwd2.setText("new3");
        reset.findViewById(id("gs_id_bt_next")).performClick();
        // Different passwords are refused on the device with a toast.
        assertEquals(env.string("gs_string_two_pwd_is_different"), env.waitForToast());
        reset.gsIdPwd2.setText("new2");
        reset.findViewById(id("gs_id_bt_next")).performClick();
        // The success screen's button leads back to the email login screen.
        env.openNext(ForgetPwdResetSuccessActivity.class).findViewById(id("gs_id_bt_email_confirm_next")).performClick();

        EmailLoginActivity login = env.openNext(EmailLoginActivity.class);
        ((EditText) login.findViewById(id("gs_id_et_user"))).setText("lost@example.com");
        ((EditText) login.findViewById(id("gs_id_et_pwd"))).setText("new2");
        login.findViewById(id("gs_id_bt_login")).performClick();
        // The reset password logs the same account in, with type 0.
        assertEquals("login:" + account.uid + ":0", env.welcomed());
    }

    @Test
    public void forgottenPasswordIsResetByPhone() throws Exception {
        Accounts.Account account = env.server.accounts().create();
        account.countryId = "0";
        account.tel = "5550100";
        account.password = "old1";
        // The new UI flag makes the reset path end at EmailLoginActivityV2.
        GameModel.getLoginABConfigData().isNewUi = true;
        Robolectric.buildActivity(ForgetPwdSelectFindActivity.class).setup().get()
                .findViewById(id("gs_id_bt_tel_reg")).performClick();
        ForgetPwdVerifyWithTelActivity verify = env.openNext(ForgetPwdVerifyWithTelActivity.class);
        verify.findViewById(id("gs_id_bt_next")).performClick();
        // An empty phone number is refused before any code is sent.
        assertEquals(env.string("gs_string_please_input_telephone"), env.waitForToast());
        ((EditText) verify.findViewById(id("gs_id_et_tel"))).setText("5550100");
        CaptchaTextView send = verify.findViewById(id("gs_id_ct_captcha_gain"));
        // The send button first shows a captcha dialog; the code is only sent once the captcha is
        // accepted.
        send.performClick();
        LoginTestEnv.waitFor(() -> captcha() != null && ShadowDialog.getLatestDialog() != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id("gs_id_et_captcha"))).setText(captcha());
        ShadowDialog.getLatestDialog().findViewById(id("gs_id_bt_ok")).performClick();
        // After sending, the button is disabled and counts down, showing (60) at the start.
        LoginTestEnv.waitFor(() -> !send.isEnabled() && send.getText().toString().endsWith("(60)"));
        EditText code = verify.findViewById(id("gs_id_et_captcha"));
        // Picks a code that cannot be the one just sent, so the wrong-code path is taken.
        code.setText("000000".equals(env.server.accounts().lastCode("0-5550100")) ? "111111" : "000000");
        verify.findViewById(id("gs_id_bt_next")).performClick();
        assertEquals("Wrong verification code", env.waitForToast());
        // The server keys phone codes as country id, dash, number.
        code.setText(env.server.accounts().lastCode("0-5550100"));
        verify.findViewById(id("gs_id_bt_next")).performClick();
        ForgetPwdResetPwdWithTelActivity reset = env.openNext(ForgetPwdResetPwdWithTelActivity.class);
        reset.gsIdPwd1.setText("new2");
        reset.gsIdPwd2.setText("new2");
        reset.findViewById(id("gs_id_bt_next")).performClick();
        env.openNext(ForgetPwdResetSuccessActivity.class).findViewById(id("gs_id_bt_email_confirm_next")).performClick();
        // The reset changes the password on the server's account in place.
        assertEquals("new2", account.password);

        // the code may be asked again once the minute is over
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals(env.string("gs_string_send_code"), send.getText().toString());

        // The success button leads to the V2 login under the new UI.
        EmailLoginActivityV2 login = env.openNext(EmailLoginActivityV2.class);
        ((CheckBox) login.findViewById(id("gs_ck_protocol"))).setChecked(true);
        ((EditText) login.findViewById(id("gs_id_et_user"))).setText("5550100");
        ((EditText) login.findViewById(id("gs_id_et_pwd"))).setText("new2");
        login.findViewById(id("gs_id_bt_login")).performClick();
        // Logging in by phone with the new password gives type 6.
        assertEquals("login:" + account.uid + ":6", env.welcomed());
    }

    private String captcha() {
        // The last captcha code the server issued, or null before any has been issued.
        return LoginEndpoints.of(env.server).lastCaptchaCode();
    }

    private void record(Accounts.Account account) {
        // Builds a stored login record as an earlier email login would leave it, with a
        // server-issued key and type 0.
        User user = new User();
        user.setUid(account.uid);
        user.setuName(account.name);
        user.setAccessKey(env.server.accounts().issueAccessKey(account));
        user.setLoginType(0);
        DBUtils.getInstance().insert(account.uid, user);
    }

    private int id(String name) {
        // Looks up the id by name in the app's package; an unknown name gives 0, for which
        // findViewById returns null.
        return env.app.getResources().getIdentifier(name, "id", env.app.getPackageName());
    }
}
