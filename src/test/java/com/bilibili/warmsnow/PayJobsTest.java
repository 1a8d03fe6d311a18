package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.dc.service.DcUpService;
import com.gs.android.googlepaylib.GPayActivity;
import com.gs.android.menu.contracts.PreLoginContractsActivity;
import com.gs.backend.Accounts;
import com.gs.backend.PayEndpoints;
import com.gs.backend.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The jobs Unity runs once the game is up and a player logged in: the zone and a new role reach
 * the backend, a paid and a cancelled purchase come back to Unity as Pay_result, and the game's
 * pause and resume reach data collection.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    private Application app;
    private StandInServer server;
    private ActivityController<MainActivity> game;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer();
        server.init().commonConfig().put("notification_push_count", "0");
        server.start(0);
        Host.setHost(server.baseUrl());
        UnityPlayer.getSentMessages().clear();
        BillingClient.reset();
        BillingClient.addProduct("gem_60", BillingClient.ProductType.INAPP);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DcUpService.class),
                Robolectric.buildService(DcUpService.class).create().get().onBind(new Intent()));
    }

    @After
    public void tearDown() {
        if (game != null) {
            game.destroy();
        }
        ASdk.mSdkState = ASdk.SdkState.NONE;
        server.stop();
        BillingClient.reset();
        UserModel.getInstance().clearUser();
    }

    @Test
    public void zoneRoleAndPayFromTheStart() throws Exception {
        game = Robolectric.buildActivity(MainActivity.class).setup();
        UnityAgent agent = UnityAgent.getInstance();
        agent.Init();
        Host.setHost(server.baseUrl());
        acceptTerms();
        assertEquals(0, codeOf("Sdk_Inited"));

        // logged in as the login task leaves it, told as the welcome screen tells it
        Accounts.Account account = server.accounts().create();
        User user = new User();
        user.setUid(account.uid);
        user.setMid(account.mid);
        user.setAccessKey(server.accounts().issueAccessKey(account));
        UserModel.getInstance().saveUser(user);
        GSCallbackHelper.onLoginSuccess(user);
        assertEquals(0, codeOf("Login_result"));

        PayEndpoints pay = PayEndpoints.of(server);
        agent.createRole("r1", "Hero", "1700000000");
        agent.notifyZone("r1", "Hero", "1700000000", 3);
        waitFor(() -> pay.roles().containsKey(account.uid) && !pay.createdRoles(account.uid).isEmpty());
        Map<String, String> zone = pay.roles().get(account.uid);
        assertEquals("r1|Hero|Server 1|1", zone.get("role_id") + "|" + zone.get("role_name") + "|"
                + zone.get("server_name") + "|" + zone.get("cp_server_id"));
        assertEquals("Hero", pay.createdRoles(account.uid).get(0).get("role_name"));

        BillingClient.nextPurchasePays(Purchase.PurchaseState.PURCHASED);
        JSONObject paid = pay(agent, "cp-1");
        assertEquals(0, paid.getInt("sendCode"));
        PayEndpoints.Order order = pay.orders().values().iterator().next();
        assertEquals(order.orderNo, new JSONObject(paid.getString("sendData")).getString("sdkOrderId"));
        assertEquals("cp-1", order.outTradeNo);

        JSONObject cancelled = pay(agent, "cp-2");
        assertEquals(UnityAgent.FAILED, cancelled.getInt("sendCode"));
        assertEquals(1, new JSONObject(cancelled.getString("sendData")).getInt("code"));
        assertEquals(2, pay.orders().size());

        // the login started data collection; pause and resume report offline and online
        waitFor(() -> !pay.dcConfigRequests().isEmpty());
        game.pause().resume();
        waitFor(() -> server.init().collectionLogs().toString().contains("message=app online"));
        assertTrue(server.init().collectionLogs().toString().contains("message=app offline"));
    }

    /** Pays as the C# side asks and runs the store screen until Unity hears. */
    private JSONObject pay(UnityAgent agent, String orderId) throws Exception {
        agent.pay(new JSONObject().put("orderId", orderId).put("productId", "gem_60").put("url", "")
                .put("totalFee", "600").put("star", "60").put("orderSign", "sign").toString());
        Intent intent = started(GPayActivity.class);
        Robolectric.buildActivity(GPayActivity.class, intent).setup();
        waitFor(() -> UnityPlayer.getSentMessages().toString().contains("Pay_result"));
        JSONObject message = only("Pay_result");
        UnityPlayer.getSentMessages().clear();
        return message;
    }

    private void acceptTerms() throws Exception {
        final Activity terms = Robolectric.buildActivity(PreLoginContractsActivity.class,
                started(PreLoginContractsActivity.class)).setup().get();
        waitFor(() -> terms.findViewById(id("gs_id_ll_contracts_content")).getVisibility() == View.VISIBLE);
        ViewGroup boxes = (ViewGroup) terms.findViewById(id("gs_id_ll_terms"));
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((CheckBox) ((ViewGroup) boxes.getChildAt(i)).getChildAt(0)).setChecked(true);
        }
        ((TextView) terms.findViewById(id("gs_id_tv_year"))).setText(
                String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 30));
        ((TextView) terms.findViewById(id("gs_id_tv_month"))).setText("1");
        ((TextView) terms.findViewById(id("gs_id_tv_day"))).setText("1");
        terms.findViewById(id("gs_id_bt_accept")).performClick();
    }

    /** The next started screen of this kind (others started meanwhile are passed over). */
    private Intent started(Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private int codeOf(String type) throws Exception {
        waitFor(() -> UnityPlayer.getSentMessages().toString().contains(type));
        int code = only(type).getInt("sendCode");
        UnityPlayer.getSentMessages().clear();
        return code;
    }

    /** The one message of this type that Unity got. */
    private JSONObject only(String type) throws Exception {
        JSONObject found = null;
        for (String message : UnityPlayer.getSentMessages()) {
            JSONObject json = new JSONObject(message);
            if (type.equals(json.getString("sendType"))) {
                assertEquals(null, found);
                found = json;
            }
        }
        return found;
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
