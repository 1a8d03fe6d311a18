/*
 * Drives the pre-login terms screen under Robolectric through LoginTestEnv, which holds the app,
 * the backend, captured toasts and started intents, and recorded callbacks. Each test builds
 * PreLoginContractsActivity and waits in shown() until the terms content is visible. It then ticks
 * checkbox rows and fills the birth-date fields, looking views up by resource name, and follows
 * the next screens with waitForStarted or openNext. Tests share state through the
 * "current_underage_status" key in GameSpUtils and the lock timestamps of TimeCheckerManager. The
 * mail tests go through guardianMailed, which must set the install id before the teen accepts.
 */
package com.gs.android.menu.contracts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gs.android.accountloginlib.LoginTestEnv;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.HwIdHelper;
import com.gs.android.menu.view.GuardianCertificationRefuseTipDialog;
import com.gs.backend.LoginEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The game terms at init against the stand-in's terms (region 1: guardian between 13 and 18):
 * the six-day lock after a guardian said no, the age rules, acceptance and refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoginContractsTest {

    /**
     * Milliseconds in one day, used to place a lock end a week in the past.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Rebuilt in setUp for every test and stopped in tearDown, so no test sees another's server or
     * screens.
     */
    private LoginTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new LoginTestEnv();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void guardianRefusalLocksTheTermsForSixDays() throws Exception {
        // Status 3 together with an active lock sends the activity straight to the fail screen
        // instead of showing the terms; guardianDeclinesByMail expects the same 3 after a decline.
        GameSpUtils.getInstance().putInt("current_underage_status", 3);
        // The one-argument form is given 6, and the fail screen below reports exactly 6 as its
        // remaining days.
        new TimeCheckerManager().setLockEndTimestamp(6);
        // setup() runs create, start and resume, so by the time get() returns the activity has
        // already started the fail screen and is finishing.
        PreLoginContractsActivity locked = Robolectric.buildActivity(PreLoginContractsActivity.class).setup().get();
        Intent fail = env.waitForStarted();
        assertEquals(GuardianCertificationEmailVerifyFailActivity.class.getName(), fail.getComponent().getClassName());
        assertEquals(6, fail.getLongExtra(GuardianCertificationEmailVerifyFailActivity.REMAIN_DAYS, 0));
        assertTrue(locked.isFinishing());

        // The two-argument form with an end seven days back makes the lock expired, so the terms
        // show again and the stored status drops back to 0.
        new TimeCheckerManager().setLockEndTimestamp(System.currentTimeMillis() - 7 * DAY, 6);
        shown();
        assertEquals(0, GameSpUtils.getInstance().getInt("current_underage_status", 0));
    }

    @Test
    public void ageDecidesRefusalGuardianOrAcceptance() throws Exception {
        // Birth years are set relative to the current year with 1 January as the date, so the age
        // in years is the plain difference: 10, 15 and 30.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        PreLoginContractsActivity young = shown();
        setBirth(young, year - 10);
        // With no row ticked, accepting is refused with the must-agree toast before the age is
        // looked at.
        young.accept();
        assertEquals(env.string("gs_string_contracts_must_agree"), env.waitForToast());
        tickTerms(young, 2);
        young.accept();
        // With the rows ticked, an age of 10 is below the guardian range and brings up the refuse
        // tip dialog instead of the guardian flow.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuardianCertificationRefuseTipDialog);
        // The two further accept calls while the dialog is up end in
        // GuardianCertificationRefuseActivity.
        young.accept();
        young.accept();
        assertEquals(GuardianCertificationRefuseActivity.class.getName(), env.waitForStarted().getComponent().getClassName());

        PreLoginContractsActivity teen = shown();
        tickTerms(teen, 2);
        setBirth(teen, year - 15);
        teen.accept();
        Intent guardian = env.waitForStarted();
        assertEquals(GuardianCertificationEmailInputActivity.class.getName(), guardian.getComponent().getClassName());
        // Age 15 falls in the 13 to 18 range of region group 1, so the email input screen is
        // started with that region and contracts type 1.
        assertEquals(1, guardian.getIntExtra("region_group_id", 0));
        assertEquals(1, guardian.getIntExtra(GuardianCertificationEmailInputActivity.CONTRACTS_TYPE, 0));

        PreLoginContractsActivity adult = shown();
        // Three rows are ticked here, and the stored result below is checked for enable_night_push
        // true as well as is_read.
        tickTerms(adult, 3);
        setBirth(adult, year - 30);
        adult.accept();
        assertTrue(adult.isFinishing());
        // The stored agreement is JSON text, so the assertion matches substrings and prints the
        // whole string on failure.
        String read = new SimpleDataModel(env.app).getAgreeTermsResult();
        assertTrue(read, read.contains("\"is_read\":true") && read.contains("\"enable_night_push\":true")
                && read.contains("\"terms_version\":\"1\""));

        // accepted terms are not asked again: init goes on with onGameTermsIgnore
        env.recordCallbacks();
        // Built without shown(), because an already accepted state never makes the terms content
        // visible; the activity just finishes.
        PreLoginContractsActivity again = Robolectric.buildActivity(PreLoginContractsActivity.class).setup().get();
        LoginTestEnv.waitFor(again::isFinishing);
        // pump keeps the loopers running until the recorded events include the ignore callback.
        LoginTestEnv.pump(() -> env.events.contains("onGameTermsIgnore"));
    }

    @Test
    public void refusingTellsTheGame() throws Exception {
        final List<String> calls = new ArrayList<>();
        // A dynamic proxy stands for the whole GSCallback interface, recording each invoked method
        // name and returning null, so any extra callback would show up in the count.
        GSCallbackHelper.init((GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(),
                new Class<?>[]{GSCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        try {
            shown().refuse();
            // Refusing must produce exactly one callback and nothing else.
            assertEquals(1, calls.size());
            assertEquals("onGameTermsRefuse", calls.get(0));
        } finally {
            // Runs in finally so the recording proxy is removed even when an assertion fails.
            GSCallbackHelper.init(null);
        }
    }

    @Test
    public void guardianApprovesByMail() throws Exception {
        env.recordCallbacks();
        GuardianCertificationEmailVerifyActivity verify = guardianMailed("mom@example.com");
        // Clicking before the guardian has confirmed gives the not-answered toast and no success
        // callback.
        verify.findViewById(id("gs_id_btn_next_step")).performClick();
        assertEquals("The guardian has not answered yet", env.waitForToast());
        assertFalse(env.events.toString(), env.events.contains("onGameTermsSuccess"));
        Thread.sleep(1100);
        // Confirms with the last code mailed to that address; confirm returns true only if the
        // code is accepted.
        assertTrue(env.server.accounts().confirm("mom@example.com", env.server.accounts().lastCode("mom@example.com")));
        verify.findViewById(id("gs_id_btn_next_step")).performClick();
        LoginTestEnv.pump(() -> env.events.contains("onGameTermsSuccess"));
        // Status 2 is what an approval stores, in contrast to the 3 of a decline.
        assertEquals(2, GameSpUtils.getInstance().getInt("current_underage_status", 0));
    }

    @Test
    public void guardianDeclinesByMail() throws Exception {
        // The decline is registered for this address before the mail flow, so the verify click
        // reports a refusal.
        LoginEndpoints.of(env.server).guardianDecline("dad@example.com");
        guardianMailed("dad@example.com").findViewById(id("gs_id_btn_next_step")).performClick();
        GuardianCertificationEmailVerifyFailActivity fail = env.openNext(GuardianCertificationEmailVerifyFailActivity.class);
        // The fail screen formats its try-later text with 6, the same day count the lock test
        // uses.
        assertEquals(String.format(env.string("gs_string_login_guardian_certification_try_later"), 6),
                ((TextView) fail.findViewById(id("gs_id_tv_try_again"))).getText().toString());
        assertEquals(3, GameSpUtils.getInstance().getInt("current_underage_status", 0));
    }

    /** A teen's terms, the guardian's email (first none), the mail sent: the verify screen. */
    private GuardianCertificationEmailVerifyActivity guardianMailed(String email) throws Exception {
        ReflectionHelpers.setStaticField(GameModel.class, "installId", HwIdHelper.getInstallId()); // as SDK init does
        PreLoginContractsActivity teen = shown();
        tickTerms(teen, 2);
        setBirth(teen, Calendar.getInstance().get(Calendar.YEAR) - 15);
        teen.accept();
        GuardianCertificationEmailInputActivity input = env.openNext(GuardianCertificationEmailInputActivity.class);
        // The first click with an empty field only toasts the input prompt; nothing is sent.
        input.findViewById(id("gs_id_btn_next_step")).performClick();
        assertEquals(env.string("gs_string_please_input_email"), env.waitForToast());
        ((EditText) input.findViewById(id("gs_id_et_email"))).setText(email);
        Thread.sleep(1100);
        input.findViewById(id("gs_id_btn_next_step")).performClick();
        return env.openNext(GuardianCertificationEmailVerifyActivity.class);
    }

    private PreLoginContractsActivity shown() throws Exception {
        // Waits for the content to become visible, so callers can tick rows and set dates right
        // away.
        final PreLoginContractsActivity activity = Robolectric.buildActivity(PreLoginContractsActivity.class).setup().get();
        LoginTestEnv.waitFor(() -> view(activity, "gs_id_ll_contracts_content").getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Each row of the terms list is a ViewGroup whose first child is its CheckBox; the first count
     * rows are ticked in order, so count must not exceed the rows present.
     */
    private void tickTerms(PreLoginContractsActivity activity, int count) {
        ViewGroup terms = (ViewGroup) view(activity, "gs_id_ll_terms");
        for (int i = 0; i < count; i++) {
            ((CheckBox) ((ViewGroup) terms.getChildAt(i)).getChildAt(0)).setChecked(true);
        }
    }

    /**
     * Month and day are always 1, so the age depends only on the given year.
     */
    private void setBirth(PreLoginContractsActivity activity, int year) {
        ((TextView) view(activity, "gs_id_tv_year")).setText(String.valueOf(year));
        ((TextView) view(activity, "gs_id_tv_month")).setText("1");
        ((TextView) view(activity, "gs_id_tv_day")).setText("1");
    }

    private View view(PreLoginContractsActivity activity, String name) {
        return activity.findViewById(id(name));
    }

    private int id(String name) {
        // Resolves a view id by name at run time; getIdentifier returns 0 for an unknown name, and
        // findViewById then finds nothing.
        return env.app.getResources().getIdentifier(name, "id", env.app.getPackageName());
    }
}
