/*
 * Registers three paths in RouteTable and then calls Router.init: an activity, a plain class with
 * an init(Context) method, and a class name that cannot be loaded. The tests build postcards from
 * these paths and use Robolectric shadows to check three things. They check the intents started
 * from the application or from a host activity, and the single instance given back for the service
 * path. They also check that onLost is the only callback for paths that cannot resolve.
 */
package com.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;
import com.base.router.launcher.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity routes start their activity with the extras, service routes give one initialised
 * instance, and a path without a loadable class is lost.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    public static class TargetActivity extends Activity {
    }

    /**
     * Not an Android Service but a plain class with an init(Context) method; inits counts calls
     * across all instances.
     */
    public static class CountingService {
        static int inits;
        Context context;

        public void init(Context context) {
            inits++;
            this.context = context;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RouteTable.ROUTES.put("/test/Target", TargetActivity.class.getName());
        RouteTable.ROUTES.put("/test/Service", CountingService.class.getName());
        // A class name with no class behind it, used for the lost case.
        RouteTable.ROUTES.put("/test/NoClass", "com.example.NotBuilt");
        Router.init(app);
    }

    @Test
    public void activityRouteStartsActivityWithExtras() {
        Object result = Router.getInstance().build("/test/Target")
                .withString("email", "a@b.c")
                .withInt("login_from", 2)
                .withStringArrayList("types", new ArrayList<>(Arrays.asList("1", "3")))
                .navigation();

        // Activity navigation returns null; its effect is the started intent.
        assertNull(result);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a@b.c", intent.getStringExtra("email"));
        assertEquals(2, intent.getIntExtra("login_from", 0));
        assertEquals(Arrays.asList("1", "3"), intent.getStringArrayListExtra("types"));
        // Navigation with no context starts from the application, and the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void requestCodeStartsForResultFromTheActivity() {
        // setup takes the activity through create, start and resume so it can start another one
        // for a result.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        Router.getInstance().build("/test/Target").withBoolean("from_user_center", true).navigation(host, 7);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(TargetActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("from_user_center", false));
        // Started from an activity, the intent has no NEW_TASK flag.
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void serviceRouteGivesOneInitialisedInstance() {
        Object first = Router.getInstance().build("/test/Service").navigation();
        Object second = Router.getInstance().build("/test/Service").navigation();

        // Two navigations give the same object and init ran once, so the router keeps one instance
        // per service path.
        assertSame(first, second);
        assertEquals(1, CountingService.inits);
        assertNotNull(((CountingService) first).context);
    }

    @Test
    public void unknownPathOrMissingClassIsLost() {
        // Both an unregistered path and a registered path whose class does not load must end in
        // onLost, with no arrival.
        for (String path : Arrays.asList("/nowhere/Nothing", "/test/NoClass")) {
            final List<String> events = new ArrayList<>();
            Object result = Router.getInstance().build(path).navigation(app, new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    events.add("arrival");
                }

                @Override
                public void onLost(Postcard postcard) {
                    events.add("lost " + postcard.getPath());
                }
            });

            assertNull(result);
            assertEquals(Arrays.asList("lost " + path), events);
        }
        // Neither path started any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
