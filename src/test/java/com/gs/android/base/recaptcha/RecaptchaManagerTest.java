/*
 * Drives RecaptchaManager under Robolectric and checks two outcomes. A check given no page URL
 * fails at once. A check given a URL starts RecaptchaActivity with that URL as the url extra, and
 * its WebView exposes a CustomerServiceJSBridge under the name GSJSBridge. Tests answer through
 * that bridge or by pressing back, idle the main looper so posted work runs, and then read what
 * each named callback wrote to the shared results list. setUp assigns SDKLoader.applicationContext
 * before any check is started.
 */
package com.gs.android.base.recaptcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.web.CustomerServiceJSBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A check opens the page screen, and the page's answer (or closing the screen) reaches the
 * caller's callback exactly once.
 */
@RunWith(RobolectricTestRunner.class)
public class RecaptchaManagerTest {

    /**
     * Every callback appends here in call order, as name:ok:ticket or name:fail, so a test can
     * assert both which check answered and that it answered only once; JUnit makes a new instance
     * per test, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();
    private Application app;

    /**
     * Tags each entry with the check's name so that, with several checks in flight, a test can
     * tell which callback fired; for example, record("a") receiving ticket t1 adds a:ok:t1.
     */
    private RecaptchaResultCallBack record(final String name) {
        return new RecaptchaResultCallBack() {
            @Override
            public void onSuccess(String ticket) {
                results.add(name + ":ok:" + ticket);
            }

            @Override
            public void onFail() {
                results.add(name + ":fail");
            }
        };
    }

    /**
     * Starts one check with the url key and asserts that it launched RecaptchaActivity carrying
     * that url. It then builds the screen from that same intent, so the screen runs with the real
     * extras; setup() takes it through create, start and resume.
     */
    private ActivityController<RecaptchaActivity> startCheck(String name) {
        RecaptchaManager.recaptcha(Collections.<String, Object>singletonMap("url", "https://check.test/page"), record(name));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RecaptchaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://check.test/page", intent.getStringExtra("url"));
        return Robolectric.buildActivity(RecaptchaActivity.class, intent).setup();
    }

    private CustomerServiceJSBridge bridgeOf(RecaptchaActivity activity) {
        // Relies on the layout's shape: the content root, then its first child, with the WebView
        // as that child's first child; a layout change breaks these casts before any assertion
        // runs.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        WebView webView = (WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        return (CustomerServiceJSBridge) shadowOf(webView).getJavascriptInterface("GSJSBridge");
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test needs this assigned before it starts any check.
        SDKLoader.applicationContext = app;
    }

    @Test
    public void withoutPageFailsAtOnce() {
        RecaptchaManager.recaptcha(Collections.<String, Object>emptyMap(), record("a"));
        // A blank url through the second overload fails just as a map without url does, and
        // neither call starts a screen.
        RecaptchaManager.recaptcha("", RecaptchaWindType.FULL_SCREEN, record("b"));
        assertEquals(2, results.size());
        assertEquals("a:fail", results.get(0));
        assertEquals("b:fail", results.get(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pageTicketAnswersOnce() {
        ActivityController<RecaptchaActivity> controller = startCheck("a");
        bridgeOf(controller.get()).recaptchaSuccess("t1");
        // Idles the main looper so any work the bridge posted runs before the screen is checked
        // for finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
        // Destroying the screen after the ticket must not add a second answer, so the list must
        // hold exactly one entry.
        controller.destroy();
        assertEquals(Collections.singletonList("a:ok:t1"), results);
    }

    @Test
    public void cancelBackOrEmptyTicketFail() {
        ActivityController<RecaptchaActivity> controller = startCheck("cancel");
        bridgeOf(controller.get()).recaptchaCancel();
        ShadowLooper.idleMainLooper();

        controller = startCheck("back");
        // Back is pressed without idling the looper, yet back:fail is still expected in its turn
        // below.
        controller.get().onBackPressed();

        controller = startCheck("empty");
        // A null ticket counts as a failure, not as a success with an empty ticket.
        bridgeOf(controller.get()).recaptchaSuccess(null);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("cancel:fail", "back:fail", "empty:fail"), results);
    }

    @Test
    public void replacedCheckIsNotAnswered() {
        ActivityController<RecaptchaActivity> first = startCheck("first");
        ActivityController<RecaptchaActivity> second = startCheck("second");
        // With a second check started, destroying the first screen reports nothing to either
        // callback, and only the second callback hears t2.
        first.destroy();
        assertTrue(results.isEmpty());
        bridgeOf(second.get()).recaptchaSuccess("t2");
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("second:ok:t2"), results);
    }
}
