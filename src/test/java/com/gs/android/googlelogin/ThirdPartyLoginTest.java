/*
 * Drives the Google, Apple, Facebook and Twitter sign-in screens end to end under Robolectric
 * inside a LoginTestEnv, whose server holds the accounts that tests create and inspect.
 * GSCallbackHelper is given a dynamic proxy that turns onLoginSuccess and onLoginFailure into
 * strings in events, so each test can assert what reached the game. Screens are opened by Router
 * navigation and run by building the next started intent. pump() advances them, idling the main
 * looper with the clock moving until a condition holds. Each provider's next answer is set
 * beforehand through static calls such as GoogleSignIn.nextSignInSucceeds, and results come back
 * to the screens through receiveResult.
 */
package com.gs.android.googlelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.router.facade.Postcard;
import com.base.router.launcher.Router;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.gs.android.accountloginlib.LoginTestEnv;
import com.gs.android.accountloginlib.activity.EmailLoginActivityV2;
import com.gs.android.appleloginlib.AppleLoginWebActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKConfigTask;
import com.gs.android.base.db.DBUtils;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSMessageDialog;
import com.gs.android.base.widget.BSRevokeRoleDialog;
import com.gs.android.menu.LoginMenuActivity;
import com.gs.android.menu.WelcomeActivity;
import com.gs.backend.Accounts;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The four third-party sign-ins against the backend stand-in: from the login menus' buttons to the
 * game's login callback, and from their routes (as the bind pages open them) bind (is_bind), guest
 * upgrade (touristUpgrade, which wins over is_bind), restore of a deleted account, and the cancel
 * and error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    /**
     * Built fresh in setUp for each test and stopped in tearDown.
     */
    private LoginTestEnv env;
    /**
     * Entries read login:uid:login_type or failure:reason, so an empty list means the game heard
     * nothing.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new LoginTestEnv();
        ShadowToast.reset();
        // Robolectric keeps shown toasts and dialogs statically, so both are reset to stop an
        // earlier test's toast or dialog from matching.
        ShadowDialog.reset();
        // Only the two login methods are recorded; every other GSCallback method is ignored and
        // returns null.
        GSCallbackHelper.init((GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(),
                new Class[]{GSCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLoginSuccess")) {
                        android.os.Bundle info = (android.os.Bundle) args[0];
                        // login_type is read with getInt, so a missing value shows up as 0.
                        events.add("login:" + info.getString("uid") + ":" + info.getInt("login_type"));
                    } else if (method.getName().equals("onLoginFailure")) {
                        events.add("failure:" + args[0]);
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() {
        env.stop();
    }

    /** Runs the main looper, the clock going on, until the condition holds. */
    private static void pump(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            // Each round moves the looper clock by 50 ms, so the welcome screen's 3 s delay passes
            // after about 60 rounds; 300 rounds cap the wait at about 15 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The next screen started; the Google sign-in intent, which no screen answers here, is skipped. */
    private Intent nextStarted() throws Exception {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so an intent with no component is
        // dropped for good and polling goes on.
        pump(() -> (started[0] = shadowOf(env.app).getNextStartedActivity()) != null && started[0].getComponent() != null);
        return started[0];
    }

    /** Navigates the route as the login menus and the bind pages do and runs the screen it starts. */
    private Activity open(Postcard postcard) throws Exception {
        postcard.navigation();
        return run(nextStarted());
    }

    /** Runs the screen that the intent starts. */
    private static Activity run(Intent intent) throws Exception {
        // The class is taken from the intent's component, so the screen that Router chose is the
        // one that runs.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The sign-in screen hands the Google result it asked for back to itself. */
    private static void googleAnswers(Activity screen) {
        // Takes the request that the screen started for a result and replies RESULT_OK with an
        // empty intent.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
    }

    private String toast() throws Exception {
        pump(() -> ShadowToast.getLatestToast() != null);
        // The toast's view is cast to TextView, and toasts are reset afterwards so that the next
        // toast() waits for a new one.
        String text = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        ShadowToast.reset();
        return text;
    }

    /** The welcome screen opened by a login: it reports the saved user to the game after 3 s. */
    private void welcome(Intent intent) throws Exception {
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        // Pumping with the clock moving lets the 3 s delay elapse.
        pump(() -> !events.isEmpty());
    }

    private static User user() {
        return UserModel.getInstance().getUser();
    }

    /**
     * Saves a user with the account's uid and a newly issued access key, leaving the login type
     * unset.
     */
    private User saveLoggedIn(Accounts.Account account) {
        User user = new User();
        user.setUid(account.uid);
        user.setAccessKey(env.server.accounts().issueAccessKey(account));
        UserModel.getInstance().saveUser(user);
        return user;
    }

    /** The dialog of that type on screen (Facebook's progress dialog may be there too). */
    private static Dialog shownDialog(Class<? extends Dialog> type) throws Exception {
        final Dialog[] shown = new Dialog[1];
        pump(() -> {
            // Scans every dialog shown so far and keeps the last one of the type that is still
            // showing.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static void click(Dialog dialog, String id) {
        // Finds the view by resource name at runtime through ResourceUtil.
        dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id)).performClick();
    }

    @Test
    public void googleCancelOrFailureOnlyToastsAndCloses() throws Exception {
        // A cancel shows the cancel text and closes the screen without a login.
        GoogleSignIn.nextSignInCancels();
        Activity screen = open(Router.getInstance().build("/googleLogin/GoogleLoginActivity"));
        googleAnswers(screen);
        assertEquals(env.string("gs_string_cancel_auth"), toast());
        assertTrue(screen.isFinishing());

        // This failure code leads to the auth-failed text rather than the cancel text.
        GoogleSignIn.nextSignInFails(12500);
        screen = open(Router.getInstance().build("/googleLogin/GoogleLoginActivity"));
        googleAnswers(screen);
        assertEquals(env.string("gs_string_auth_failed"), toast());
        assertTrue(screen.isFinishing());

        // an account without a server auth code can't sign in on the server
        GoogleSignIn.nextSignInSucceeds("g-1001", null);
        googleAnswers(open(Router.getInstance().build("/googleLogin/GoogleLoginActivity")));
        assertEquals(env.string("gs_string_auth_failed"), toast());
        // Without an auth code, nothing is saved and the game hears nothing.
        assertNull(user());
        assertTrue(events.isEmpty());
    }

    /** The Apple page that the sign-in screen opened for its result, and that screen. */
    private static final class ApplePage {
        final Activity screen;
        final ShadowActivity.IntentForResult asked;
        final AppleLoginWebActivity page;
        final WebView web;

        ApplePage(Activity screen) {
            this.screen = screen;
            // Must be constructed before anything else is started from the screen, because it
            // takes the screen's next started-for-result intent and runs the page with that same
            // intent.
            asked = shadowOf(screen).getNextStartedActivityForResult();
            page = Robolectric.buildActivity(AppleLoginWebActivity.class, asked.intent).setup().get();
            // The WebView is the first child of the frame with id gs_layout_id_web_view.
            web = (WebView) ((FrameLayout) page.findViewById(ResourceUtil.getId(page, "gs_layout_id_web_view"))).getChildAt(0);
        }

        /** The page goes to url, as Apple's page would. */
        boolean navigate(String url) {
            // Calls the page's WebViewClient directly; true means the page handled the URL itself
            // instead of letting the WebView load it.
            return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        }

        /** The page's result reaches the sign-in screen. */
        void answer() {
            // Forwards the page's own result code and intent, so the sign-in screen sees exactly
            // what the page set before finishing.
            shadowOf(screen).receiveResult(asked.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        }
    }

    @Test
    public void appleRedirectWithoutCodeOrClosedPageIsACancel() throws Exception {
        ApplePage apple = new ApplePage(open(Router.getInstance().build("/appleLogin/AppleLoginActivity")));
        // A callback redirect that carries an error and no code finishes the page, and its result
        // reads as a cancel.
        apple.navigate("https://sdk.example.com/apple/callback#error=user_cancelled_authorize");
        assertTrue(apple.page.isFinishing());
        apple.answer();
        assertEquals(env.string("gs_string_cancel_auth"), toast());
        assertTrue(apple.screen.isFinishing());

        apple = new ApplePage(open(Router.getInstance().build("/appleLogin/AppleLoginActivity")));
        // Closing the page through webClose with a null argument also counts as a cancel.
        apple.page.webClose(null);
        apple.answer();
        assertEquals(env.string("gs_string_cancel_auth"), toast());
        assertTrue(apple.screen.isFinishing());
        assertNull(user());
        assertTrue(events.isEmpty());
    }

    /** A login menu that an allowed licence check opens (V2 when the A/B config says so), for a player without login records. */
    private Activity menu(boolean newUi) throws Exception {
        // Deletes every stored login record and clears the current user, so the player has no
        // login records, as this menu case needs.
        for (User record : DBUtils.getInstance().queryAll()) {
            DBUtils.getInstance().deleteUserByUid(record.getUid());
        }
        UserModel.getInstance().clearUser();
        events.clear();
        // isNewUi picks the menu class, which is checked right after the menu starts.
        GameModel.getLoginABConfigData().isNewUi = newUi;
        LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
        Activity menu = run(nextStarted());
        assertEquals((newUi ? EmailLoginActivityV2.class : LoginMenuActivity.class).getName(), menu.getClass().getName());
        return menu;
    }

    /** Taps a shown button of the screen; returns the screen it starts. */
    private Activity tap(Activity screen, String id) throws Exception {
        View button = screen.findViewById(ResourceUtil.getId(screen, id));
        // Fails with the id as its message if the button is hidden, since performClick would still
        // act on a hidden view.
        assertEquals(id, View.VISIBLE, button.getVisibility());
        button.performClick();
        return run(nextStarted());
    }

    /** The welcome screen (Apple's page may still be queued ahead of it) and the login it reports; the menu is gone. */
    private void welcomed(Activity menu, String channel, String id, int loginType) throws Exception {
        Intent intent = nextStarted();
        // Skips started screens until the welcome screen appears, such as Apple's page intent
        // still queued from an earlier tap.
        while (!WelcomeActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = nextStarted();
        }
        // Finds the account by channel and third-party id; this class pairs channel 1 with Google,
        // 2 with Facebook, 3 with Twitter and 4 with Apple.
        Accounts.Account account = env.server.accounts().byThirdParty(channel, id);
        assertEquals(account.uid, user().getUid());
        welcome(intent);
        // Exactly one login event must arrive, carrying the expected uid and login type.
        assertEquals("[login:" + account.uid + ":" + loginType + "]", events.toString());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void eachSignInFromItsMenuButtonReachesTheGame() throws Exception {
        // Fetches the SDK config and waits until it enables Twitter login before any menu is
        // built.
        new SDKConfigTask().doGetConfig(env.app);
        pump(() -> GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableTwitterLoginOpen());

        // the first menu: Google, then Apple through Apple's page
        Activity menu = menu(false);
        GoogleSignIn.nextSignInSucceeds("g-1001", "4/code");
        googleAnswers(tap(menu, "gs_layout_id_google_login"));
        // Google logs in as type 1.
        welcomed(menu, "1", "g-1001", 1);
        assertEquals("google_login", user().getLoginFrom());
        String googleUid = user().getUid();

        menu = menu(false);
        ApplePage apple = new ApplePage(tap(menu, "gs_layout_id_apple_login"));
        // The first URL the page loads is Apple's authorize page with the configured client id and
        // redirect.
        String url = shadowOf(apple.web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://appleid.apple.com/auth/authorize?client_id=com.bilibili.warmsnow.signin"
                + "&redirect_uri=https://sdk.example.com/apple/callback"));
        // Apple's own pages stay in the web view
        assertTrue(apple.navigate("https://appleid.apple.com/auth/authorize/next"));
        // Handled, but not the callback, so the page stays open.
        assertFalse(apple.page.isFinishing());
        // A callback redirect with a code finishes the page; as welcomed checks below, the server
        // records the Apple account under that code value.
        assertTrue(apple.navigate("https://sdk.example.com/apple/callback#code=c7f.0.apple&id_token=eyJ.apple"));
        assertTrue(apple.page.isFinishing());
        apple.answer();
        // Apple logs in as type 5.
        welcomed(menu, "4", "c7f.0.apple", 5);

        // the V2 menu, its terms ticked: the same Google account finds the same game account
        menu = menu(true);
        ((CheckBox) menu.findViewById(ResourceUtil.getId(menu, "gs_ck_protocol"))).setChecked(true);
        // A fresh auth code for the same Google id must lead back to the same uid.
        GoogleSignIn.nextSignInSucceeds("g-1001", "4/code2");
        googleAnswers(tap(menu, "gs_login_v2_google"));
        welcomed(menu, "1", "g-1001", 1);
        assertEquals(googleUid, user().getUid());

        // Facebook and Twitter, each followed by the bind guide
        String[][] snsLogins = {{"gs_login_v2_facebook", "2", "fb-token-1", "2"}, {"gs_login_v2_twitter", "3", "tw-token-1", "4"}};
        // Both answers are set once before the loop, each for its own provider's tap.
        LoginManager.nextLoginSucceeds("fb-token-1");
        TwitterAuthClient.nextAuthorizeSucceeds("tw-token-1", "tw-secret");
        for (String[] sns : snsLogins) {
            menu = menu(true);
            ((CheckBox) menu.findViewById(ResourceUtil.getId(menu, "gs_ck_protocol"))).setChecked(true);
            tap(menu, sns[0]);
            // Facebook logs in as type 2 and Twitter as type 4.
            welcomed(menu, sns[1], sns[2], Integer.parseInt(sns[3]));
            // After login, both go on to the bind guide screen.
            assertEquals("com.gs.android.userinforbind.afrterloginBind.UserInformationAfterLoginGuideBindActivity",
                    nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void facebookAndTwitterCancelAndErrorsToastAndClose() throws Exception {
        // A stale token is set beforehand; after the screen runs it is gone, and with no Facebook
        // answer set the screen ends with the cancel text.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-old"));
        Activity screen = open(Router.getInstance().build("/facebookLogin/FacebookLoginActivity"));
        assertNull("each sign-in starts logged out", AccessToken.getCurrentAccessToken());
        assertEquals(env.string("gs_string_cancel_auth"), toast());
        assertTrue(screen.isFinishing());

        LoginManager.nextLoginFails(new FacebookException("denied"));
        screen = open(Router.getInstance().build("/facebookLogin/FacebookLoginActivity"));
        assertEquals(env.string("gs_string_auth_failed"), toast());
        assertTrue(screen.isFinishing());

        // For Twitter, even a cancel shows the auth-failed text, unlike Google and Facebook.
        TwitterAuthClient.nextAuthorizeCancels();
        screen = open(Router.getInstance().build("/twitterLogin/TwitterLoginActivity"));
        assertEquals(env.string("gs_string_auth_failed"), toast());
        assertTrue(screen.isFinishing());
        assertNull(user());
        assertTrue(events.isEmpty());
    }

    @Test
    public void bindModeLinksTheLoggedInAccountOnce() throws Exception {
        Accounts.Account account = env.server.accounts().create();
        saveLoggedIn(account);
        TwitterAuthClient.nextAuthorizeSucceeds("tw-bind", "secret");
        // is_bind links the Twitter account to the saved user: a success toast appears, the
        // binding screen opens, and the server records tw-bind under channel 3 for that account.
        open(Router.getInstance().build("/twitterLogin/TwitterLoginActivity").withBoolean("is_bind", true));
        assertEquals(env.string("gs_string_binding_success"), toast());
        assertEquals("com.gs.android.userinforbind.UserInformationBindingActivity", nextStarted().getComponent().getClassName());
        assertEquals("tw-bind", account.thirdParty.get("3"));

        // another account can't take the same Twitter account
        saveLoggedIn(env.server.accounts().create());
        TwitterAuthClient.nextAuthorizeSucceeds("tw-bind", "secret");
        Activity screen = open(Router.getInstance().build("/twitterLogin/TwitterLoginActivity").withBoolean("is_bind", true));
        // This text is compared literally, not looked up in resources.
        assertEquals("This account is bound to another game account", toast());
        assertTrue(screen.isFinishing());
        // Binding never reports a login to the game.
        assertTrue(events.isEmpty());
    }

    @Test
    public void guestUpgradeWinsOverBindAndConflictsAsk() throws Exception {
        Accounts.Account guest = env.server.accounts().createTourist();
        User saved = saveLoggedIn(guest);
        GoogleSignIn.nextSignInSucceeds("g-up", "4/code");
        // With both touristUpgrade and is_bind set, the upgrade path runs and opens the
        // bind-success screen with from_user_center carried through.
        googleAnswers(open(Router.getInstance().build("/googleLogin/GoogleLoginActivity")
                .withBoolean("touristUpgrade", true).withBoolean("is_bind", true).withBoolean("from_user_center", true)));
        Intent success = nextStarted();
        assertEquals("com.gs.android.usercenterlib.UserCenterBindSuccessActivity", success.getComponent().getClassName());
        assertTrue(success.getBooleanExtra("from_user_center", false));
        // The guest account itself is upgraded: it is no longer a tourist, is linked to g-up on
        // channel 1, and is saved locally with a new access key and account_upgrade as its login
        // source.
        assertFalse(guest.tourist);
        assertEquals("g-up", guest.thirdParty.get("1"));
        assertEquals("account_upgrade", user().getLoginFrom());
        assertFalse(saved.getAccessKey().equals(user().getAccessKey()));

        // a Google account that already has a game account can't take another guest
        saveLoggedIn(env.server.accounts().createTourist());
        // g-up already belongs to the upgraded account, so a second guest's upgrade ends in the
        // conflict dialog, and OK closes the screen.
        GoogleSignIn.nextSignInSucceeds("g-up", "4/code");
        Activity screen = open(Router.getInstance().build("/googleLogin/GoogleLoginActivity").withBoolean("touristUpgrade", true));
        googleAnswers(screen);
        Dialog dialog = shownDialog(BSMessageDialog.class);
        assertEquals(env.string("gs_string_bind_email_role_conflict"),
                ((TextView) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "gs_id_message_dialog_message"))).getText().toString());
        click(dialog, "gs_id_message_dialog_ok");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deletedAccountIsRestoredOnConfirm() throws Exception {
        LoginManager.nextLoginSucceeds("fb-gone");
        open(Router.getInstance().build("/facebookLogin/FacebookLoginActivity"));
        // The first Facebook login creates the account; nextStarted consumes the screen it opened
        // so that later lookups start clean.
        nextStarted();
        Accounts.Account account = env.server.accounts().byThirdParty("2", "fb-gone");
        // Marking the server account deleted and clearing the local user means the next login
        // meets a deleted account.
        account.deleted = true;
        UserModel.getInstance().clearUser();

        LoginManager.nextLoginSucceeds("fb-gone");
        Activity screen = open(Router.getInstance().build("/facebookLogin/FacebookLoginActivity"));
        // Cancelling the restore dialog closes the screen and leaves no user saved.
        click(shownDialog(BSRevokeRoleDialog.class), "gs_id_under_delete_cancel");
        assertTrue(screen.isFinishing());
        assertNull(user());

        // Reset so that shownDialog can't pick up the earlier dialog again.
        ShadowDialog.reset();
        LoginManager.nextLoginSucceeds("fb-gone");
        open(Router.getInstance().build("/facebookLogin/FacebookLoginActivity"));
        // Revoking restores the account on the server and saves a key that the server recognises,
        // then goes on to the welcome screen, which reports the login as type 2.
        click(shownDialog(BSRevokeRoleDialog.class), "gs_id_under_delete_revoke");
        assertEquals(env.string("gs_string_revoke_account_success"), toast());
        Intent intent = nextStarted();
        assertFalse(account.deleted);
        assertNotNull(env.server.accounts().byAccessKey(user().getAccessKey()));
        welcome(intent);
        assertEquals("[login:" + account.uid + ":2]", events.toString());
    }
}
