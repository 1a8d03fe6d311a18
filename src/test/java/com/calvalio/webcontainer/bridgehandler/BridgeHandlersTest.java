/*
 * Calls each web container bridge handler directly, with the application as context and a callback
 * that records every reply. It then checks the reply JSON and the handler's effect: a toast, a
 * host callback, a reflected static call, an event report, a routed activity start, or device,
 * game and user info. One test goes through JSBridge.INSTANCE instead, registering and
 * unregistering a handler by name. tearDown clears all registrations from that shared instance, so
 * none carry into another test.
 */
package com.calvalio.webcontainer.bridgehandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.base.router.RouteTable;
import com.base.router.launcher.Router;
import com.calvalio.webcontainer.jsbridge.JSBridge;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;
import com.calvalio.webcontainer.util.WebContainCommonUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * What each bridge handler answers the page, and what it does for it.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeHandlersTest {

    /**
     * Replies for success and for rejected input, in the status and msg shape the handlers here
     * answer with.
     */
    private static final String OK = "{\"status\":\"0\",\"msg\":\"success\"}";
    private static final String ILLEGAL = "{\"status\":\"1\",\"msg\":\"illegal params\"}";

    /**
     * Target activity for the route that the native scheme test registers.
     */
    public static class PageActivity extends Activity {
    }

    private final List<String> replies = new ArrayList<>();
    private final JSCallBackFunction reply = new JSCallBackFunction() {
        @Override
        public void onCallBack(String data) {
            replies.add(data);
        }
    };
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        JSBridge.INSTANCE.unregisterHandlerAll();
    }

    /**
     * Each handler must answer exactly once per call. The list is cleared first so replies from an
     * earlier call cannot count.
     */
    private String call(JSBridgeHandler handler, String data) {
        replies.clear();
        handler.handler(app, data, reply);
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    @Test
    public void bridgeRunsTheNamedHandlerOrRefuses() {
        JSBridge.INSTANCE.registerHandler("toast", new ToastBridgeHandler());
        JSBridge.INSTANCE.callHandler(app, "toast", "hi", reply);
        JSBridge.INSTANCE.unregisterHandler("toast");
        JSBridge.INSTANCE.callHandler(app, "toast", "hi", reply);

        // The first call reaches the toast handler and succeeds. After unregistering, the same
        // name is answered with status 1 and no handler.
        assertEquals("[" + OK + ", {\"status\":\"1\",\"msg\":\"no handler\"}]", replies.toString());
    }

    @Test
    public void toastShowsTheText() {
        // Empty text is refused; non-empty text is shown as a toast and answered OK.
        assertEquals(ILLEGAL, call(new ToastBridgeHandler(), ""));
        assertEquals(OK, call(new ToastBridgeHandler(), "Saved"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmAndCancelTellTheHost() {
        final List<String> results = new ArrayList<>();
        BridgeResultCallback host = new BridgeResultCallback() {
            @Override
            public void onConfirm(String data) {
                results.add("confirm " + data);
            }

            @Override
            public void onCancel(String data) {
                results.add("cancel " + data);
            }
        };
        assertEquals(OK, call(new ConfirmBridgeHandler(host), "a"));
        assertEquals(OK, call(new CancelBridgeHandler(host), "b"));
        // Each handler passes the page's data to its own host callback, in call order.
        assertEquals("[confirm a, cancel b]", results.toString());
    }

    @Test
    public void reflectionCallsOnlyTheAllowedClassesStaticMethods() {
        ReflectMethodBridgeHandler handler = new ReflectMethodBridgeHandler("java.lang.Integer");
        replies.clear();
        // Arguments come as value and type pairs, so 255 with int calls Integer.toHexString(255),
        // which answers ff. A class other than the allowed one is reported as
        // ClassNotFoundException. intValue, which is not static, ends as IllegalArgumentException.
        handler.handlerReflectMethod(app, "toHexString", "java.lang.Integer", new String[]{"255", "int"}, reply);
        handler.handlerReflectMethod(app, "valueOf", "java.lang.String", new String[]{"7", "int"}, reply);
        handler.handlerReflectMethod(app, "intValue", "java.lang.Integer", null, reply);

        assertEquals("[{\"status\":\"0\",\"msg\":\"ff\"}, {\"status\":\"1\",\"msg\":\"ClassNotFoundException\"},"
                + " {\"status\":\"1\",\"msg\":\"IllegalArgumentException\"}]", replies.toString());
    }

    @Test
    public void reportEventNeedsAnEventId() {
        // Text that is not JSON and JSON without event_id are both refused; page_name with
        // event_id and an extension object is accepted.
        assertEquals(ILLEGAL, call(new ReportEventBridgeHandler(), "not json"));
        assertEquals(ILLEGAL, call(new ReportEventBridgeHandler(), "{\"page_name\":\"notice\"}"));
        assertEquals(OK, call(new ReportEventBridgeHandler(), "{\"page_name\":\"notice\",\"event_id\":\"open\",\"extension\":{\"n\":1}}"));
    }

    @Test
    public void nativeSchemeOpensTheHostRouteWithThePageParams() {
        // The route is put into the table and the router is then initialised with the application.
        RouteTable.ROUTES.put("/test/Page", PageActivity.class.getName());
        Router.init(app);

        // A JSON array as parameters is refused and an unknown route answers route not found;
        // neither starts an activity.
        assertEquals(ILLEGAL, call(new NativeSchemeBridgeHandler("/test/Page"), "[1]"));
        assertEquals("{\"status\":\"1\",\"msg\":\"route not found\"}", call(new NativeSchemeBridgeHandler("/nowhere/Page"), ""));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Each key of the object becomes a string extra, so the number 2 arrives as the text 2.
        assertEquals(OK, call(new NativeSchemeBridgeHandler("/test/Page"), "{\"tab\":\"news\",\"n\":2}"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("news", intent.getStringExtra("tab"));
        assertEquals("2", intent.getStringExtra("n"));
    }

    @Test
    public void infoHandlersAnswerPresetOrCurrentInfoAsJson() throws Exception {
        // A preset string is answered exactly as given; without one, the device info is built and
        // names Android as os_name.
        assertEquals("{\"os_name\":\"x\"}", call(new DeviceInfoHandler("{\"os_name\":\"x\"}"), ""));
        assertEquals("Android", new JSONObject(call(new DeviceInfoHandler(), "")).getString("os_name"));

        GameModel.setApplicationContext(app);
        WebContainCommonUtils.setApplication(app);
        // With both context holders set and an app id stored, the game info carries that appid,
        // the app name Game and the application's package name.
        GameModel.setAppId("1001");
        JSONObject game = new JSONObject(call(new GameInfoHandler(), ""));
        assertEquals("1001", game.getString("appid"));
        assertEquals("Game", game.getString("app_name"));
        assertEquals(app.getPackageName(), game.getString("package_name"));

        UserModel.getInstance().clearUser();
        // With no saved user the reply is an empty string, not JSON. With a saved user it carries
        // uid and the access key as token.
        assertEquals("", call(new UserInfoHandler(), ""));
        User user = new User();
        user.setUid("42");
        user.setAccessKey("key");
        UserModel.getInstance().saveUser(user);
        JSONObject info = new JSONObject(call(new UserInfoHandler(), ""));
        assertEquals("42", info.getString("uid"));
        assertEquals("key", info.getString("token"));
        // The user is cleared again so it does not stay in UserModel for other tests.
        UserModel.getInstance().clearUser();
    }
}
