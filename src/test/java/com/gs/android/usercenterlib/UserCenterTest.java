/*
 * Exercises the user center and its bind, password, message, delete and customer-service screens
 * against a local server started on a free port, with Host pointed at it. Tests create accounts on
 * the server, and login() puts a matching User into UserModel. openUserCenter opens the center
 * through GameSDK.userCenter and builds the activity from the started intent. Screens are found by
 * resource name, menu items by their adapter item ids, started screens by draining started intents
 * in awaitStarted, and asynchronous results by polling in await while idling the main looper.
 * Every GSCallback call is recorded in callbacks as its name, or as name and argument for
 * one-argument calls.
 */
package com.gs.android.usercenterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.Gson;
import com.gs.android.GameSDK;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKConfig;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.config.TelCountryListTask;
import com.gs.android.base.db.DBUtils;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.interfaces.IUserBindInforCallback;
import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.service.AiHelpService;
import com.gs.android.base.service.UserCenterService;
import com.gs.android.base.service.UserInformationService;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.googlelogin.GoogleLoginActivity;
import com.gs.android.loginrecordlib.LoginRecordActivity;
import com.gs.android.usercenterlib.model.AccountMenuItem;
import com.gs.android.usercenterlib.useremail.UserCenterMessageActivity;
import com.gs.android.usercenterlib.useremail.UserCenterMessageDetailActivity;
import com.gs.android.userinforbind.UserInformationBindTelActivity;
import com.gs.android.userinforbind.UserInformationBindingActivity;
import com.gs.android.userinforbind.UserInformationBindingEmailActivity;
import com.gs.android.userinforbind.UserInformationBindingEmailRegConfirmActivity;
import com.gs.android.web.AgreementFullActivity;
import com.gs.backend.Accounts;
import com.gs.backend.LoginEndpoints;
import com.gs.backend.StandInServer;
import com.gs.backend.UserCenterEndpoints;

import net.aihelp.init.AIHelpSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The user center as GameSDKImpl opens it, against the backend stand-in: the menu that fits the
 * account, the red dots and what clears them, an invalid account, logout, the field checks of the
 * password change, binding an email with the mailed code, a phone with the SMS code and Google from
 * the bind list, setting a password by phone, the messages and one message, change account,
 * customer service, the agreements, closing, a guest's bind calls, and the bind guide after login.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * A new server per test, stopped in tearDown; its base URL also goes into the SDK config.
     */
    private StandInServer server;
    private Application app;
    /**
     * Synchronized because callback methods can be invoked off the test thread while the test
     * reads the list.
     */
    private final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameModel.setApplicationContext(app);
        GameModel.setAppId("game-1");
        SDKLoader.applicationContext = app;
        Router.init(app);
        ToastUtils.init(app).apply();
        server = new StandInServer();
        // Port 0 lets the server pick a free port, which baseUrl then reports.
        server.start(0);
        Host.setHost(server.baseUrl());
        // "1" turns the message view on; touristAndPhoneAccountsGetTheirMenus later switches it
        // off with "0".
        config("1");
        GameModel.loginABConfigData.isNewUi = true;
        GameModel.isSilentLogin = false;
        // uids repeat from test to test, and the dots' "last shown" store outlives a test
        GameSpUtils.getInstance("gs_bind_info_red_dot").clear();
        GSCallbackHelper.init((GSCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GSCallback.class}, (proxy, method, args) -> {
                    // A one-argument call is stored as name plus ":" and the argument, for example
                    // onUserCenterClosed(true) as "onUserCenterClosed:true"; calls with no or
                    // several arguments are stored by name only.
                    callbacks.add(method.getName() + (args != null && args.length == 1 ? ":" + args[0] : ""));
                    return null;
                }));
    }

    @After
    public void tearDown() {
        server.stop();
        // Removes the recording proxy so later tests start without it.
        GSCallbackHelper.init(null);
    }

    @Test
    public void emailAccountGetsItsMenuAndDotsUntilTheBindListIsSeen() {
        Accounts.Account account = account("a@example.com", null, "secret12");
        login(account, 0);

        UserCenterActivity center = openUserCenter();
        // The exact item ids and their order for an email account with a password under the
        // default config.
        assertEquals(Arrays.asList(1L, 5L, 2L, 7L, 4L, 8L, 3L), menu(center));
        // Both the messages item 7 and the bind list item 5 carry a red dot once the center has
        // loaded.
        await(() -> dot(center, 7) && dot(center, 5));

        GridView grid = center.findViewById(ResourceUtil.getId(app, "gs_id_user_center_gridview"));
        // Position 1 holds id 5 in the menu order asserted above.
        grid.performItemClick(null, 1, 5L);
        // The bind list is started for a result, which is fed back to the center further down.
        Intent open = shadowOf(center).getNextStartedActivityForResult().intent;
        UserInformationBindingActivity list = Robolectric.buildActivity(UserInformationBindingActivity.class, open).setup().get();
        ViewGroup rows = list.findViewById(ResourceUtil.getId(app, "gs_id_bind_list"));
        // The bind list shows three rows, matching SMS, email and Google all enabled in config().
        await(() -> rows.getChildCount() == 3);
        list.finish();
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The result reports the phone as not bound ("0") and the email as bound ("1").
        assertEquals("0", result.getStringExtra("telEffectiveState"));
        assertEquals("1", result.getStringExtra("emailEffectiveState"));

        // Handing the list's result back to the center clears the bind dot.
        shadowOf(center).receiveResult(open, Activity.RESULT_OK, result);
        assertFalse(dot(center, 5));
        center.close(null);
        assertTrue(callbacks.contains("onUserCenterClosed:true"));
    }

    @Test
    public void touristAndPhoneAccountsGetTheirMenus() {
        login(server.accounts().createTourist(), 3);
        // A tourist (login type 3) gets only five items, without bind or password entries.
        assertEquals(Arrays.asList(0L, 2L, 7L, 4L, 8L), menu(openUserCenter()));

        config("0");
        Accounts.Account phone = account(null, "5550100", null);
        login(phone, 6);
        // With messages switched off, the phone account's menu has no item 7, and item 6 leads the
        // list.
        assertEquals(Arrays.asList(6L, 5L, 2L, 4L, 8L, 3L), menu(openUserCenter()));
    }

    @Test
    public void invalidAccountIsDroppedAndReported() {
        // A user whose access key the server does not know, stored both as the current user and as
        // a row in the local database.
        User user = new User();
        user.setUid("424242");
        user.setAccessKey("no-such-key");
        UserModel.getInstance().saveUser(user);
        DBUtils.getInstance().insert("424242", user);
        // Counted first so the test can check that exactly this one row is removed.
        int stored = DBUtils.getInstance().queryCount();

        // openUserCenter also returns when the center finishes, which is what happens here.
        UserCenterActivity center = openUserCenter();

        assertTrue(center.isFinishing());
        assertTrue(callbacks.contains("onAccountInvalid"));
        assertNull(UserModel.getInstance().getUser());
        assertEquals(stored - 1, DBUtils.getInstance().queryCount());
        // The toast carries the server's error message text.
        assertEquals("access key is invalid", toast());
    }

    @Test
    public void passwordChangeChecksItsFieldsThenChangesThePassword() {
        Accounts.Account account = account("p@example.com", null, "oldpass1");
        String key = login(account, 0).getAccessKey();
        UserCenterResetPwdActivity screen = Robolectric.buildActivity(UserCenterResetPwdActivity.class,
                new Intent(app, UserCenterResetPwdActivity.class).putExtra("access_key", key)).setup().get();

        // Checks run in this order: empty old password, new password too short, new equal to old,
        // and confirmation different; submit returns the toast each attempt leaves.
        assertEquals(string("gs_string_please_input_pwd"), submit(screen, "", "newpass1", "newpass1"));
        assertEquals(string("gs_string_pwd_must_be_correct_length"), submit(screen, "oldpass1", "new", "new"));
        assertEquals(string("gs_string_new_pwd_must_be_different"), submit(screen, "oldpass1", "oldpass1", "oldpass1"));
        assertEquals(string("gs_string_two_pwd_is_different"), submit(screen, "oldpass1", "newpass1", "newpass2"));
        submit(screen, "oldpass1", "newpass1", "newpass1");
        // A valid form changes the password on the server asynchronously, so the test polls the
        // account field.
        await(() -> "newpass1".equals(account.password));
    }

    @Test
    public void emailIsBoundWithTheMailedCode() {
        Accounts.Account account = account(null, null, null);
        // A Google-only account: no email or password, with its Google id under the third-party
        // key "1" and login type 1.
        account.thirdParty.put("1", "google-id");
        login(account, 1);
        UserInformationBindingEmailActivity form = Robolectric.buildActivity(UserInformationBindingEmailActivity.class,
                new Intent(app, UserInformationBindingEmailActivity.class).putExtra("email_type", "4")).setup().get();
        ((EditText) form.findViewById(ResourceUtil.getId(app, "gs_id_et_email"))).setText("player");
        ((EditText) form.findViewById(ResourceUtil.getId(app, "gs_id_et_pwd"))).setText("secret12");
        form.findViewById(ResourceUtil.getId(app, "gs_id_bt_next")).performClick();
        Intent confirm = awaitStarted(UserInformationBindingEmailRegConfirmActivity.class);
        // With email_type 4, the typed name "player" reaches the confirm screen as a full gmail
        // address.
        assertEquals("player@gmail.com", confirm.getStringExtra("email"));

        UserInformationBindingEmailRegConfirmActivity screen =
                Robolectric.buildActivity(UserInformationBindingEmailRegConfirmActivity.class, confirm).setup().get();
        // The code must be confirmed on the server before next is pressed, or the bind would not
        // complete.
        assertTrue(server.accounts().confirm("player@gmail.com", server.accounts().lastCode("player@gmail.com")));
        screen.findViewById(ResourceUtil.getId(app, "gs_id_bt_email_confirm_next")).performClick();
        awaitStarted(UserInformationBindingActivity.class);
        assertEquals("player@gmail.com", account.email);
        // The bind stores both the email and the password typed on the form.
        assertEquals("secret12", account.password);
    }

    @Test
    public void messagesAreListedAndReadAllClearsTheDot() {
        login(account("m@example.com", null, "secret12"), 0);
        UserCenterMessageActivity messages = Robolectric.buildActivity(UserCenterMessageActivity.class).setup().get();
        View list = messages.findViewById(ResourceUtil.getId(app, "gs_rv_message_list"));
        // The list loads asynchronously; the server gives this new account two messages.
        await(() -> ((RecyclerView) list).getAdapter().getItemCount() == 2);

        messages.findViewById(ResourceUtil.getId(app, "gs_tv_read_all")).performClick();
        await(() -> string("gs_string_all_marked_as_read").equals(toast()));
        Boolean[] unread = new Boolean[1];
        // The answer lands in an array slot so the anonymous callback can write it; null means no
        // answer has come yet.
        UserCenterService.INSTANCE.fetchUserMessages(new IUserMessagesCallback() {
            @Override
            public void onSuccess(boolean hasUnread) {
                unread[0] = hasUnread;
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        await(() -> unread[0] != null);
        assertFalse(unread[0]);
    }

    @Test
    public void deletingTheAccountLogsOutAfterTheSuccessMessage() {
        Accounts.Account account = account("d@example.com", null, "secret12");
        login(account, 0);
        UserCenterDeleteRoleActivity screen = Robolectric.buildActivity(UserCenterDeleteRoleActivity.class).setup().get();
        TextView notice = screen.findViewById(ResourceUtil.getId(app, "gs_id_tv_delete_role_notice"));
        // The notice text comes from the server, so the test waits for it before pressing delete.
        await(() -> notice.getText().toString().startsWith("Deleting this account"));

        screen.findViewById(ResourceUtil.getId(app, "gs_id_bt_delete_role")).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The account is already deleted on the server by the time the success dialog is showing.
        assertTrue(account.deleted);
        // Logout and clearing the local user happen only after the dialog's OK is pressed.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(app, "gs_id_message_dialog_ok")).performClick();
        assertTrue(callbacks.contains("onLogout"));
        assertNull(UserModel.getInstance().getUser());
    }

    @Test
    public void touristUpgradesByBindingAnExistingAccount() {
        Accounts.Account target = account("t@example.com", null, "secret12");
        // The tourist is logged in and then binds an email account that already exists; the
        // session then becomes that account with login type 0.
        login(server.accounts().createTourist(), 3);
        UserCenterBindEmailActivity screen = Robolectric.buildActivity(UserCenterBindEmailActivity.class,
                new Intent(app, UserCenterBindEmailActivity.class).putExtra("from_user_center", true)).setup().get();
        ((EditText) screen.findViewById(ResourceUtil.getId(app, "gs_id_et_email"))).setText("t@example.com");
        ((EditText) screen.findViewById(ResourceUtil.getId(app, "gs_id_et_pwd"))).setText("secret12");
        screen.findViewById(ResourceUtil.getId(app, "gs_id_bt_bind")).performClick();

        Intent success = awaitStarted(UserCenterBindSuccessActivity.class);
        assertTrue(success.getBooleanExtra("from_user_center", false));
        assertEquals(target.uid, UserModel.getInstance().getUser().getUid());
        assertEquals(0, UserModel.getInstance().getUser().getLoginType());
    }

    @Test
    public void bindGuideAfterLoginAsksForWhatTheAccountLacks() {
        Accounts.Account account = account("g@example.com", null, null);
        // The account has an email but no phone, so the guide after login asks only for the SMS
        // bind.
        UserInformationService.INSTANCE.userInformationBind(login(account, 2).getAccessKey());
        Intent guide = awaitStarted(com.gs.android.userinforbind.afrterloginBind.UserInformationAfterLoginGuideBindActivity.class);
        assertEquals(Collections.singletonList("SMS_GUIDE"), guide.getStringArrayListExtra("bind_guide_type"));
    }

    @Test
    public void telIsBoundFromTheBindListWithTheSmsCodeAfterAWrongOne() {
        // The country list is loaded first, because the SMS code is stored under the default
        // country's id joined to the number.
        new TelCountryListTask().doGetTelCountryList(app);
        await(() -> GameModel.countryListData.getDefaultCountry() != null);
        Accounts.Account account = account("b@example.com", null, "secret12");
        login(account, 0);
        ViewGroup rows = bindRows(openBindList(openUserCenter()).get(), 3);
        // Row 0 of the bind list is the phone row.
        rows.getChildAt(0).performClick();
        UserInformationBindTelActivity screen = Robolectric.buildActivity(UserInformationBindTelActivity.class,
                awaitStarted(UserInformationBindTelActivity.class)).setup().get();
        ((EditText) screen.findViewById(id("gs_id_et_tel"))).setText("5550123");
        sendSms(screen);
        String code = server.accounts().lastCode(GameModel.countryListData.getDefaultCountry().getCountryId() + "-5550123");

        EditText codeField = screen.findViewById(id("gs_id_et_captcha"));
        // Picks a six-digit code that differs from the real one, so the first attempt always
        // fails.
        codeField.setText("000000".equals(code) ? "111111" : "000000");
        screen.findViewById(id("gs_id_bt_next")).performClick();
        await(() -> "Wrong verification code".equals(toast()));
        // A wrong code leaves the account without a phone.
        assertNull(account.tel);
        codeField.setText(code);
        screen.findViewById(id("gs_id_bt_next")).performClick();
        awaitStarted(UserInformationBindingActivity.class);
        // The right code binds the number, returns to the bind list and shows the success toast.
        assertEquals(string("gs_string_binding_success"), toast());
        assertEquals("5550123", account.tel);
    }

    @Test
    public void passwordIsSetByThePhoneCode() {
        Accounts.Account account = account(null, "5550100", null);
        login(account, 6);
        // Item 6 of a phone account leads to verifying the phone before a password can be set.
        tap(openUserCenter(), 6);
        UserCenterVerifyTelActivity verify = Robolectric.buildActivity(UserCenterVerifyTelActivity.class,
                awaitStarted(UserCenterVerifyTelActivity.class)).setup().get();
        // The number is shown masked, with only its last four digits left.
        assertEquals("****0100", ((TextView) verify.findViewById(id("gs_id_et_tel"))).getText().toString());
        sendSms(verify);
        ((EditText) verify.findViewById(id("gs_id_et_captcha"))).setText(server.accounts().lastCode("1-5550100"));
        verify.findViewById(id("gs_id_bt_next")).performClick();

        UserCenterSetPwdActivity set = Robolectric.buildActivity(UserCenterSetPwdActivity.class,
                awaitStarted(UserCenterSetPwdActivity.class)).setup().get();
        ((EditText) set.findViewById(id("gs_id_pwd1"))).setText("newpass1");
        ((EditText) set.findViewById(id("gs_id_pwd2"))).setText("newpass2");
        set.findViewById(id("gs_id_bt_next")).performClick();
        // Mismatched passwords are rejected with a toast before any request is made.
        assertEquals(string("gs_string_two_pwd_is_different"), toast());
        ((EditText) set.findViewById(id("gs_id_pwd2"))).setText("newpass1");
        set.findViewById(id("gs_id_bt_next")).performClick();

        UserCenterSetPwdSuccessActivity done = Robolectric.buildActivity(UserCenterSetPwdSuccessActivity.class,
                awaitStarted(UserCenterSetPwdSuccessActivity.class)).setup().get();
        // The password is stored on the server by the time the success screen starts.
        assertEquals("newpass1", account.password);
        done.findViewById(id("gs_id_bt_confirm_next")).performClick();
        awaitStarted(UserCenterActivity.class);
    }

    @Test
    public void googleIsBoundFromTheBindList() {
        Accounts.Account account = account("gb@example.com", null, "secret12");
        login(account, 0);
        ActivityController<UserInformationBindingActivity> list = openBindList(openUserCenter());
        // Primes the next Google sign-in to succeed with this id and auth code.
        GoogleSignIn.nextSignInSucceeds("g-77", "4/code");
        // Row 2 of the bind list is the Google row.
        bindRows(list.get(), 3).getChildAt(2).performClick();
        Intent open = awaitStarted(GoogleLoginActivity.class);
        assertTrue(open.getBooleanExtra("is_bind", false));
        GoogleLoginActivity google = Robolectric.buildActivity(GoogleLoginActivity.class, open).setup().get();
        // Answers the sign-in screen that GoogleLoginActivity started with RESULT_OK, which
        // triggers the bind request.
        shadowOf(google).receiveResult(shadowOf(google).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());

        // The bind ends by starting the list again; newIntent delivers that intent to the existing
        // list, which then refreshes.
        list.newIntent(awaitStarted(UserInformationBindingActivity.class));
        assertEquals("g-77", account.thirdParty.get("1"));
        await(() -> string("gs_string_bind_state_bound").equals(((TextView) bindRows(list.get(), 3).getChildAt(2)
                .findViewById(id("gs_id_bind_item_state"))).getText().toString()));
        list.get().finish();
        // Closing the list reports Google as bound ("1") to the center.
        assertEquals("1", shadowOf(list.get()).getResultIntent().getStringExtra("googleEffectiveState"));
    }

    @Test
    public void openingAMessageClearsItsDotAndTheMenuDot() {
        // Gives the new account one welcome message, whose title the detail screen shows below.
        UserCenterEndpoints.of(server).setWelcomeMessages(1);
        login(account("md@example.com", null, "secret12"), 0);
        UserCenterActivity center = openUserCenter();
        await(() -> dot(center, 7));
        tap(center, 7);
        Intent open = shadowOf(center).getNextStartedActivityForResult().intent;
        UserCenterMessageActivity messages = Robolectric.buildActivity(UserCenterMessageActivity.class, open).setup().get();
        RecyclerView list = messages.findViewById(id("gs_rv_message_list"));
        // Waits until the first row has a view holder, since the list is filled asynchronously.
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, item.findViewById(id("gs_id_item_red_dot")).getVisibility());

        item.performClick();
        // Opening the message marks it read, and the row is rebound without its dot.
        await(() -> list.findViewHolderForAdapterPosition(0) != null && list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(id("gs_id_item_red_dot")).getVisibility() != View.VISIBLE);
        UserCenterMessageDetailActivity detail = Robolectric.buildActivity(UserCenterMessageDetailActivity.class,
                awaitStarted(UserCenterMessageDetailActivity.class)).setup().get();
        TextView title = detail.findViewById(id("gs_tv_content_title"));
        await(() -> "Welcome gift 1".equals(title.getText().toString()));
        // turning the device while the message loads ends the spinner of the old views
        detail.showLoading();
        // The animator is captured before the configuration change so the check applies to the
        // spinner of the old views.
        ObjectAnimator spinner = detail.messageContentAnimator;
        detail.onConfigurationChanged(detail.getResources().getConfiguration());
        assertFalse(spinner.isStarted());

        messages.findViewById(id("gs_iv_back")).performClick();
        // The result the message list set on back is handed to the center, which then clears the
        // messages dot.
        shadowOf(center).receiveResult(open, shadowOf(messages).getResultCode(), null);
        await(() -> !dot(center, 7));
    }

    @Test
    public void underSilentLoginChangeAccountAsksAGuestThenOpensTheLoginMenu() {
        GameModel.isSilentLogin = true;
        login(account("sl@example.com", null, "secret12"), 0);
        // Under silent login, item 9 (change account) takes the place of item 4 for a full
        // account.
        assertEquals(Arrays.asList(1L, 5L, 2L, 7L, 9L, 8L, 3L), menu(openUserCenter()));
        login(server.accounts().createTourist(), 3);
        UserCenterActivity center = openUserCenter();
        assertEquals(Arrays.asList(0L, 2L, 7L, 9L, 8L, 3L), menu(center));

        tap(center, 9);
        // Cancelling only closes the dialog; nothing is started.
        ShadowDialog.getLatestDialog().findViewById(id("gs_id_change_account_cancel")).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(anyStarted());
        tap(openUserCenter(), 9);
        ShadowDialog.getLatestDialog().findViewById(id("gs_id_change_account_confirm")).performClick();
        // both accounts are in the login records
        assertEquals(1, awaitStarted(LoginRecordActivity.class).getIntExtra("login_from", 0));
    }

    @Test
    public void customerServiceGetsTheRoleAndAgreementsOpenTheTermsThenClosingTellsTheGame() {
        login(account("cs@example.com", null, "secret12"), 0);
        UserCenterActivity center = openUserCenter();
        AiHelpService.INSTANCE.init(center);
        AiHelpService.INSTANCE.initWithCountryCode(app, "US");
        // The call log is cleared after init, so only the calls caused by the tap are checked.
        AIHelpSupport.getCalls().clear();
        tap(center, 2);
        await(() -> AIHelpSupport.getCalls().contains("show entranceId=E001"));
        // The role passed to GameSDK.userCenter in openUserCenter reaches the customer service
        // login.
        assertTrue(AIHelpSupport.getCalls().toString(), AIHelpSupport.getCalls().contains(
                "login userId=r1 userName=Hero serverId=s1 userTags=new customData=extra"));

        UserCenterActivity again = openUserCenter();
        tap(again, 8);
        UserCenterSelectAgreementActivity agreements = Robolectric.buildActivity(UserCenterSelectAgreementActivity.class,
                awaitStarted(UserCenterSelectAgreementActivity.class)).setup().get();
        agreements.findViewById(id("gs_id_bt_agree")).performClick();
        // The agreement opens with the terms URL set in config().
        assertEquals(server.baseUrl() + "/userAgreement.html?type=3",
                awaitStarted(AgreementFullActivity.class).getStringExtra("url"));

        ArrayList<View> close = new ArrayList<>();
        // The close control is found by its content description, since it is looked up by text
        // rather than by id.
        again.getWindow().getDecorView().findViewsWithText(close, string("gs_string_close"),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        assertTrue(again.isFinishing());
        assertTrue(callbacks.contains("onUserCenterClosed:true"));
    }

    @Test
    public void aGuestHasNoBindInfoAndBindsByUpgradingAndNobodyGetsAClose() {
        GameSDK sdk = GameSDK.getInstance();
        List<Object> answers = Collections.synchronizedList(new ArrayList<>());
        login(server.accounts().createTourist(), 3);
        sdk.fetchUserBindInfor(new IUserBindInforCallback() {
            @Override
            public void onSuccess(Map<String, String> map) {
                answers.add(map);
            }

            @Override
            public void onFailure(int code, String message) {
                answers.add(code + " " + message);
            }
        });
        // Read right after the call, so the tourist's refusal is delivered before
        // fetchUserBindInfor returns.
        assertEquals("-1 " + string("gs_string_cloud_storage_tourists_prohibited_using_service"), answers.get(0));
        sdk.userInformationBind();
        Intent upgrade = awaitStarted(UserCenterTouristUpgradeMenuActivity.class);
        assertTrue(upgrade.getBooleanExtra("from_game", false));
        // Closing the upgrade screen answers with onBindInfoViewClosed; remove takes that entry
        // out, so the next check needs a fresh one.
        Robolectric.buildActivity(UserCenterTouristUpgradeMenuActivity.class, upgrade).setup().get().back(null);
        assertTrue(callbacks.remove("onBindInfoViewClosed"));

        UserModel.getInstance().clearUser();
        // With no user at all, userInformationBind answers with the close callback straight away.
        sdk.userInformationBind();
        assertTrue(callbacks.remove("onBindInfoViewClosed"));
    }

    @Test
    public void aSeenBindDotComesBackOnlyAfterTheInterval() {
        login(account("rd@example.com", null, "secret12"), 0);
        UserInformationService service = UserInformationService.INSTANCE;
        assertTrue(service.canShowReadDotWithInfoType("telEffectiveState"));
        // Recording a shown dot hides it for that info type only; the email type is still allowed.
        service.setLastShowBindReadDotDataWithInfoType("telEffectiveState");
        assertFalse(service.canShowReadDotWithInfoType("telEffectiveState"));
        assertTrue(service.canShowReadDotWithInfoType("emailEffectiveState"));
        // An interval of "0" lets the seen dot show again at once.
        GameModel.sdkConfig.configBindInfoShowInterval = "0";
        assertTrue(service.canShowReadDotWithInfoType("telEffectiveState"));
        GameModel.sdkConfig.configBindInfoShowInterval = null;
        // With no interval configured, the seen dot stays hidden.
        assertFalse(service.canShowReadDotWithInfoType("telEffectiveState"));
        UserModel.getInstance().clearUser();
        // Without a logged-in user no dot may show.
        assertFalse(service.canShowReadDotWithInfoType("emailEffectiveState"));
    }

    private void config(String messages) {
        // Builds SDKConfig from JSON, so the field names are the config's serialized keys; the
        // bind dot interval is "7".
        GameModel.sdkConfig = new Gson().fromJson("{\"config_enable_message_view\":\"" + messages
                + "\",\"config_account_revoke_switch\":\"1\",\"config_enable_sms_bind\":\"1\","
                + "\"config_enable_google_bind\":\"1\",\"config_bind_info_show_interval\":\"7\","
                + "\"config_platform_terms_of_service\":\"" + server.baseUrl() + "/userAgreement.html?type=3\"}", SDKConfig.class);
    }

    private Accounts.Account account(String email, String tel, String password) {
        Accounts.Account account = server.accounts().create();
        account.email = email;
        account.tel = tel;
        // A country id is set only for phone accounts, which gives SMS code keys such as
        // "1-5550100".
        account.countryId = tel == null ? null : "1";
        account.password = password;
        return account;
    }

    private User login(Accounts.Account account, int loginType) {
        User user = new User();
        user.setUid(account.uid);
        user.setMid(account.mid);
        // Tourists log in with their tourist key; all other accounts get a key issued by the
        // server.
        user.setAccessKey(account.tourist ? account.touristKey : server.accounts().issueAccessKey(account));
        user.setLoginType(loginType);
        UserModel.getInstance().saveUser(user);
        return user;
    }

    /** The user center as GameSDKImpl opens it for the game's role, once its menu is in. */
    private UserCenterActivity openUserCenter() {
        // The role id, name, server and extra data given here reappear in the customer service
        // login.
        GameSDK.getInstance().userCenter("r1", "Hero", "s1", "extra");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class,
                awaitStarted(UserCenterActivity.class)).setup().get();
        GridView grid = center.findViewById(ResourceUtil.getId(app, "gs_id_user_center_gridview"));
        // Returns once the menu has items or the center is finishing, which is the invalid-account
        // path.
        await(() -> grid.getAdapter().getCount() > 0 || center.isFinishing());
        return center;
    }

    private ActivityController<UserInformationBindingActivity> openBindList(UserCenterActivity center) {
        tap(center, 5);
        return Robolectric.buildActivity(UserInformationBindingActivity.class,
                shadowOf(center).getNextStartedActivityForResult().intent).setup();
    }

    private ViewGroup bindRows(UserInformationBindingActivity list, int count) {
        ViewGroup rows = list.findViewById(id("gs_id_bind_list"));
        // Waits for the expected row count, since rows are added after the bind info loads.
        await(() -> rows.getChildCount() == count);
        return rows;
    }

    private void tap(UserCenterActivity center, long id) {
        GridView grid = center.findViewById(id("gs_id_user_center_gridview"));
        // The position comes from the current menu order; an id not in the menu gives position -1.
        grid.performItemClick(null, menu(center).indexOf(id), id);
    }

    /** "Send code" on a phone screen: the player types the image captcha, the SMS goes out. */
    private void sendSms(Activity screen) {
        screen.findViewById(id("gs_id_ct_captcha_gain")).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The image captcha answer is generated by the server, so it is read back from it and
        // typed in.
        await(() -> LoginEndpoints.of(server).lastCaptchaCode() != null);
        ((EditText) dialog.findViewById(id("gs_id_et_captcha"))).setText(LoginEndpoints.of(server).lastCaptchaCode());
        dialog.findViewById(id("gs_id_bt_ok")).performClick();
        // The dialog closes once the SMS request has been sent.
        await(() -> !dialog.isShowing());
    }

    private boolean anyStarted() {
        // Runs pending main-looper work first, so starts posted by the last click are recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity() != null;
    }

    private int id(String name) {
        return ResourceUtil.getId(app, name);
    }

    private List<Long> menu(UserCenterActivity center) {
        GridView grid = center.findViewById(ResourceUtil.getId(app, "gs_id_user_center_gridview"));
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(grid.getAdapter().getItemId(i));
        }
        return ids;
    }

    /**
     * Returns false when no item has the id, the same as an item without a dot.
     */
    private boolean dot(UserCenterActivity center, int id) {
        GridView grid = center.findViewById(ResourceUtil.getId(app, "gs_id_user_center_gridview"));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            AccountMenuItem item = (AccountMenuItem) grid.getAdapter().getItem(i);
            if (item.getId() == id) {
                return item.isReadDotVisible();
            }
        }
        return false;
    }

    private String submit(UserCenterResetPwdActivity screen, String old, String pwd, String again) {
        ((EditText) screen.findViewById(ResourceUtil.getId(app, "gs_reset_pwd_old_pwd"))).setText(old);
        ((EditText) screen.findViewById(ResourceUtil.getId(app, "gs_reset_pwd_new_pwd"))).setText(pwd);
        ((EditText) screen.findViewById(ResourceUtil.getId(app, "gs_reset_pwd_confirm_pwd"))).setText(again);
        // Calls submit directly and idles the looper so the resulting toast is posted before it is
        // read.
        screen.submit(null);
        shadowOf(Looper.getMainLooper()).idle();
        return toast();
    }

    private static String toast() {
        // Null when no toast has been shown yet in this test.
        return ShadowToast.getLatestToast() == null ? null
                : String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText());
    }

    private String string(String name) {
        return ResourceUtil.getString(app, name);
    }

    /**
     * Drains every started intent on each poll and keeps the last one for the given screen;
     * intents for other screens are discarded.
     */
    private Intent awaitStarted(Class<?> screen) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void await(Callable<Boolean> condition) {
        // A 10-second deadline; each round idles the main looper and sleeps 10 ms before checking
        // again.
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < deadline);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Exceptions thrown by the condition become assertion errors; the timeout's own
            // AssertionError is not an Exception, so it passes through unchanged.
            throw new AssertionError(e);
        }
    }
}
