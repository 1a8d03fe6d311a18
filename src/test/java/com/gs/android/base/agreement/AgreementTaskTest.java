/*
 * Drives AgreementTask.check against a fresh Robolectric activity, then clicks the agree or refuse
 * button of the LoginAgreementPrivacyPolicyTipDialog it shows, finding each button by resource
 * name. setUp uses reflection to reset static singletons (the GameModel context, UserModel, the
 * DBUtils instance, and the Databases and GameSpUtils maps), so a saved user or agreement from an
 * earlier test cannot leak in. It also installs a dynamic-proxy GSCallback that records the
 * arguments of each onLoginFailure call. Helpers save a user through UserModel and set
 * LocalConfigManager's private agreement-view field. Each click idles the main looper so work
 * posted by the button runs before the assertions.
 */
package com.gs.android.base.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.base.database.Databases;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.LocalConfigManager;
import com.gs.android.base.config.SDKConfig;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.db.DBUtils;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.LoginAgreementPrivacyPolicyTipDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * After login, an account is asked to agree once per rules version when the game turns the
 * agreement view on; refusing ends the session and reports a cancelled login.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementTaskTest {

    /**
     * Argument arrays from each onLoginFailure call, appended by the proxy callback; the refuse
     * test reads element 0 of the first entry as the failure code.
     */
    private final List<Object[]> loginFailures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Statics outlive a test: point them at this test's application.
        SDKLoader.applicationContext = RuntimeEnvironment.getApplication();
        setStatic(GameModel.class, "applicationContext", RuntimeEnvironment.getApplication());
        setStatic(UserModel.class, "userModel", null);
        setStatic(UserModel.class, "currentUser", null);
        // Nulling the DBUtils instance and clearing the Databases map below stops a store opened
        // for an earlier test's application from being reused here.
        setStatic(DBUtils.class, "instance", null);
        ((Map<?, ?>) getStatic(Databases.class, "databases")).clear();
        ((Map<?, ?>) getStatic(GameSpUtils.class, "sSPMap")).clear();
        // A fresh SDKConfig for each test, so a rules version raised in one test does not carry
        // into the next.
        GameModel.sdkConfig = new SDKConfig(RuntimeEnvironment.getApplication());
        // The proxy returns null for every GSCallback method and records only onLoginFailure, so
        // other callbacks fired during a check pass unobserved.
        GSCallbackHelper.init((GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(),
                new Class[]{GSCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLoginFailure")) {
                        loginFailures.add(args);
                    }
                    return null;
                }));
        // Clears the latest-dialog record, so getLatestDialog stays null until this test shows a
        // dialog.
        ShadowDialog.reset();
    }

    @Test
    public void anAccountIsAskedOncePerRulesVersion() throws Exception {
        login("7");
        // A null flag means the game has not enabled the agreement view, so check must show
        // nothing even for a logged-in account.
        setAgreementView(null);
        AgreementTask.check(screen(), false, false);
        assertNull("the game did not turn the view on", ShadowDialog.getLatestDialog());

        setAgreementView("1");
        AgreementTask.check(screen(), false, false);
        // Agreeing records the current rules version for uid 7; the reset below makes the next
        // null check see only newly shown dialogs.
        click(shownDialog(), "gs_id_bt_agree");
        ShadowDialog.reset();

        AgreementTask.check(screen(), false, false);
        assertNull("already agreed to this version", ShadowDialog.getLatestDialog());

        // Changing the rules version to 2 makes the earlier agreement no longer match, so the same
        // account is asked again.
        GameModel.sdkConfig.setConfigCrulesVersion(2);
        AgreementTask.check(screen(), false, false);
        assertNotNull("a new version asks again", shownDialog());
        // The uid is still 7 and no failure was reported: being asked again does not end the
        // session.
        assertEquals("7", UserModel.getInstance().getUser().getUid());
        assertTrue(loginFailures.isEmpty());
    }

    @Test
    public void refusingEndsTheSessionAndCancelsTheLogin() throws Exception {
        login("8");
        setAgreementView("1");
        Activity activity = screen();
        AgreementTask.check(activity, true, true);
        // Refusing clears the saved user, reports one login failure with code 1, and finishes the
        // calling activity, as checked below.
        click(shownDialog(), "gs_id_bt_refuse");

        assertNull(UserModel.getInstance().getUser());
        assertEquals(1, loginFailures.size());
        assertEquals(1, loginFailures.get(0)[0]);
        assertTrue(activity.isFinishing());
    }

    /**
     * Each check gets a screen of its own: going on to the welcome screen closes the caller.
     */
    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void login(String uid) {
        User user = new User();
        user.setUid(uid);
        user.setAccessKey("key" + uid);
        user.setuName("name" + uid);
        UserModel.getInstance().saveUser(user);
    }

    private static void setAgreementView(String value) throws Exception {
        // The field is private, so it is set by reflection on the singleton instead of through a
        // setter.
        Field field = LocalConfigManager.class.getDeclaredField("mShowAgreementView");
        field.setAccessible(true);
        field.set(LocalConfigManager.getInstance(), value);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails here if the last dialog shown is of another type or was already dismissed.
        assertTrue(dialog instanceof LoginAgreementPrivacyPolicyTipDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(Dialog dialog, String id) {
        // ResourceUtil resolves the id name at run time; idling the main looper runs whatever the
        // click handler posted before the caller asserts.
        dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
