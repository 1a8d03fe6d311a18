/*
 * Drives Redirect with type 3 models through the router and records each callback as one string in
 * results. setUp registers /test/Page in RouteTable before calling Router.init. One test checks
 * that a known path starts PageActivity with an int param sent as a string extra. The other sends
 * an unknown path first without a fallback and then with one pointing at /test/Page.
 */
package com.base.redirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.base.router.RouteTable;
import com.base.router.launcher.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app (type 3) redirects through the router: a known route opens with its params as strings, an
 * unknown one falls back when it can and otherwise fails with INSIDE_ERROR.
 */
@RunWith(RobolectricTestRunner.class)
public class RedirectTest {

    /**
     * Empty activity whose class name is the route target.
     */
    public static class PageActivity extends Activity {
    }

    private final List<String> results = new ArrayList<>();
    /**
     * Each outcome becomes one entry, so results shows both what happened and in which order.
     */
    private final RedirectCallback callback = new RedirectCallback() {
        @Override
        public void redirectFailure(String errorCode, String reason) {
            results.add("failure " + errorCode);
        }

        @Override
        public void onSuccess(boolean isBackUp, RedirectModel model) {
            results.add("success " + isBackUp + " " + model.redirectUrl);
        }
    };
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RouteTable.ROUTES.put("/test/Page", PageActivity.class.getName());
        Router.init(app);
    }

    @Test
    public void routeOpensWithParamsAsStrings() {
        Redirect.getInstance().redirect(app, new RedirectModel(3, "/test/Page").withInt("count", 5), callback);

        assertEquals("[success false /test/Page]", results.toString());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
        // withInt(5) arrives as the string extra "5", not as an int.
        assertEquals("5", intent.getStringExtra("count"));
    }

    @Test
    public void unknownRouteFallsBackOrFails() {
        Redirect.getInstance().redirect(app, new RedirectModel(3, "/nowhere/Page"), callback);
        RedirectModel withFallback = new RedirectModel(3, "/nowhere/Page").fallback(3, "/test/Page", null, null);
        Redirect.getInstance().redirect(app, withFallback, callback);

        // Without a fallback the call fails with INSIDE_ERROR; with one, onSuccess reports
        // isBackUp true and the fallback's url.
        assertEquals("[failure " + RedirectException.INSIDE_ERROR.getCode() + ", success true /test/Page]", results.toString());
        assertEquals(PageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Only the fallback started an activity; the failed redirect started none.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
