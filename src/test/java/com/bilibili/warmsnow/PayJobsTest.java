package com.bilibili.warmsnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.gs.android.dc.service.DcUpService;
import com.gs.android.googlepaylib.GPayActivity;
import com.gs.backend.Accounts;
import com.gs.backend.PayEndpoints;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The jobs Unity runs once the game is up and a player logged in: the zone and a new role reach
 * the backend, a paid and a cancelled purchase come back to Unity as Pay_result, and the game's
 * pause and resume reach data collection, and a pay left in the background is told as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game();
        BillingClient.reset();
        BillingClient.addProduct("gem_60", BillingClient.ProductType.INAPP);
        shadowOf(game.app).setComponentNameAndServiceForBindService(new ComponentName(game.app, DcUpService.class),
                Robolectric.buildService(DcUpService.class).create().get().onBind(new Intent()));
    }

    @After
    public void tearDown() {
        game.stop();
        BillingClient.reset();
    }

    @Test
    public void zoneRoleAndPayFromTheStart() throws Exception {
        UnityAgent agent = game.start();
        // refused before the store: not logged in (4), then no zone told yet (5)
        agent.pay(payParam("cp-0"));
        assertEquals(4, new JSONObject(Game.message("Pay_result").getString("sendData")).getInt("code"));
        Accounts.Account account = game.login();
        agent.pay(payParam("cp-0"));
        assertEquals(5, new JSONObject(Game.message("Pay_result").getString("sendData")).getInt("code"));

        PayEndpoints pay = PayEndpoints.of(game.server);
        agent.createRole("r1", "Hero", "1700000000");
        agent.notifyZone("r1", "Hero", "1700000000", 3);
        Game.waitFor(() -> pay.roles().containsKey(account.uid) && !pay.createdRoles(account.uid).isEmpty());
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

        // a pay left for the background has failed once the game is back; the pause and resume
        // also reach data collection (the login started it) as offline and online
        Game.waitFor(() -> !pay.dcConfigRequests().isEmpty());
        agent.pay(payParam("cp-3"));
        game.started(GPayActivity.class);
        game.activity.pause().stop().restart().start().resume();
        assertEquals(UnityAgent.FAILED, Game.message("Pay_result").getInt("sendCode"));
        Game.waitFor(() -> game.server.init().collectionLogs().toString().contains("message=app online"));
        assertTrue(game.server.init().collectionLogs().toString().contains("message=app offline"));
    }

    /** Pays as the C# side asks and runs the store screen until Unity hears. */
    private JSONObject pay(UnityAgent agent, String orderId) throws Exception {
        agent.pay(payParam(orderId));
        game.screen(GPayActivity.class);
        return Game.message("Pay_result");
    }

    private static String payParam(String orderId) throws Exception {
        return new JSONObject().put("orderId", orderId).put("productId", "gem_60").put("url", "")
                .put("totalFee", "600").put("star", "60").put("orderSign", "sign").toString();
    }
}
