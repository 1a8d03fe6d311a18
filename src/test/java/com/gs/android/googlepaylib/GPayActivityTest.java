/*
 * Drives a Google in-app payment end to end under Robolectric. Each test saves a user known to
 * StandInServer, queues the next billing outcome, and calls pay, which starts GPayActivity through
 * PayHelper and runs it until one onPay call is recorded. The GSCallback proxy built in setUp is
 * the shared state: it appends each onPay call with its first two arguments and whether the screen
 * was still open, and the tests read that list by index. tearDown resets the server, billing,
 * callback and saved user so no test sees another's orders or purchases.
 */
package com.gs.android.googlepaylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.LoginTestEnv;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.pay.CommonPayData;
import com.gs.android.pay.GpPayType;
import com.gs.android.pay.PayHelper;
import com.gs.android.pay.payHistory.HistoryOrderListener;
import com.gs.android.pay.payHistory.PayHistoryTask;
import com.gs.backend.Accounts;
import com.gs.backend.PayEndpoints;
import com.gs.backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google pay from PayHelper to the game's pay callback: the store order on the backend stand-in,
 * the stand-in Play Billing's outcome (paid, pending, cancelled, already owned), the server's
 * verification, and the code the game hears, reported before the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GPayActivityTest {

    /**
     * Registered as INAPP in setUp and passed as both ids of the CommonPayData in pay.
     */
    private static final String PRODUCT = "gem_60";

    private Application app;
    private StandInServer server;
    private GPayActivity screen;
    /**
     * Synchronized so the callback's appends and the test thread's polling in waitFor don't race;
     * an entry reads like onPaySuccess:cp-1:orderNo:open=true.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // The SDK's static contexts, toast helper and router must point at the Robolectric
        // application before anything starts the pay screen.
        app = RuntimeEnvironment.getApplication();
        GameModel.setApplicationContext(app);
        SDKLoader.applicationContext = app;
        ToastUtils.init(app).apply();
        Router.init(app);
        server = new StandInServer();
        server.start(0);
        // Routes every SDK request to this server instance for the rest of the test.
        Host.setHost(server.baseUrl());
        // Reset before adding the product so each test starts from the same billing state.
        BillingClient.reset();
        BillingClient.addProduct(PRODUCT, BillingClient.ProductType.INAPP);
        // One dynamic proxy answers every GSCallback method; only names starting with onPay are
        // recorded, and each call returns null, which suits void methods.
        GSCallbackHelper.init((GSCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GSCallback.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("onPay")) {
                        // The screen must still be open when the game hears the result.
                        results.add(method.getName() + ":" + args[0] + ":" + args[1] + ":open=" + !screen.isFinishing());
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() {
        // Undoes the static state set up above, with the callback set to null, so the next test's
        // login and pay start fresh.
        server.stop();
        BillingClient.reset();
        GSCallbackHelper.init(null);
        UserModel.getInstance().clearUser();
    }

    @Test
    public void paidPurchaseIsVerifiedThenReportedAndListedInTheHistory() throws Exception {
        User user = login();
        BillingClient.nextPurchasePays(Purchase.PurchaseState.PURCHASED);

        pay("cp-1");

        // This test makes one order, so the first value of the server's order map is the one just
        // paid.
        PayEndpoints.Order order = PayEndpoints.of(server).orders().values().iterator().next();
        // The reported line carries the order number the server stored and open=true, so the game
        // heard after verification and before the screen closed; paidAt > 0 marks the order paid.
        assertEquals("onPaySuccess:cp-1:" + order.orderNo + ":open=true", results.get(0));
        assertTrue(order.paidAt > 0);
        assertEquals(user.getUid(), order.uid);
        assertTrue("the purchase is consumed", BillingClient.getPurchases().isEmpty());
        assertTrue(screen.isFinishing());

        // One-element array so the anonymous listener can set the answer the test then polls for;
        // a failure is written as failed:code:msg so the assert message shows it.
        final String[] history = new String[1];
        new PayHistoryTask().execute(0, 0, 0, 10, null, new HistoryOrderListener() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                history[0] = "failed:" + errorCode + ":" + errorMsg;
            }

            @Override
            public void onSuccess(String orders, String nextPageToken) {
                history[0] = orders;
            }
        });
        LoginTestEnv.waitFor(() -> history[0] != null);
        // The history is JSON text, so finding the paid order's order_no in it shows verified
        // orders are listed.
        assertTrue(history[0], history[0].contains("\"order_no\":\"" + order.orderNo + "\""));
    }

    @Test
    public void pendingPurchaseIsAFailureAndLeavesTheOrderUnpaid() throws Exception {
        login();
        BillingClient.nextPurchasePays(Purchase.PurchaseState.PENDING);

        pay("cp-2");

        // A pending purchase reaches the game as onPayFailure with code 2, and paidAt staying 0
        // shows the order was created but never marked paid.
        assertTrue(results.get(0), results.get(0).startsWith("onPayFailure:2:"));
        assertEquals(0, PayEndpoints.of(server).orders().values().iterator().next().paidAt);
    }

    @Test
    public void cancelAndAlreadyOwnedKeepTheirCodes() throws Exception {
        login();
        // No outcome is queued for cp-3 and it ends as code 1 with an empty second argument; the
        // ITEM_ALREADY_OWNED answer queued for cp-4 ends as code 3.
        pay("cp-3");
        BillingClient.nextPurchaseAnswers(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
        pay("cp-4");

        assertEquals("onPayFailure:1::open=true", results.get(0));
        assertEquals("onPayFailure:3::open=true", results.get(1));
    }

    @Test
    public void refusedOrderIsAFailureWithTheServersCode() throws Exception {
        // The server never issued this access key, so the order request is refused and no order is
        // stored.
        User user = new User();
        user.setUid("424242");
        user.setAccessKey("no-such-key");
        UserModel.getInstance().saveUser(user);

        pay("cp-5");

        // After failure code 2, the second argument joins the server's code and message with a
        // pipe.
        assertEquals("onPayFailure:2:" + StandInServer.CODE_ACCESS_KEY_INVALID + "|access key is invalid:open=true", results.get(0));
        assertTrue(PayEndpoints.of(server).orders().isEmpty());
    }

    /**
     * Creates an account on the server and saves a user with its uid, mid and a server-issued
     * access key, so pay's order requests are accepted.
     */
    private User login() {
        Accounts.Account account = server.accounts().create();
        User user = new User();
        user.setUid(account.uid);
        user.setMid(account.mid);
        user.setAccessKey(server.accounts().issueAccessKey(account));
        UserModel.getInstance().saveUser(user);
        return user;
    }

    /**
     * Starts a payment the way GameSDKImpl does and runs the pay screen until the game hears.
     */
    private void pay(String outTradeNo) throws Exception {
        // Counting first lets the wait see only this payment's report, and the last assert fails
        // if the screen reports more than once.
        int before = results.size();
        User user = UserModel.getInstance().getUser();
        new PayHelper().pay(user.getUid(), "player", "s1", "Server 1", outTradeNo,
                new CommonPayData(PRODUCT, PRODUCT, 600, 60, "sign"), "", outTradeNo, GpPayType.INAPP);
        // PayHelper only starts an Intent; Robolectric records it, and it is read back here and
        // checked to target GPayActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GPayActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GPayActivity> controller = Robolectric.buildActivity(GPayActivity.class, intent);
        // screen is set before setup so the proxy can read isFinishing even if the activity
        // reports while it is being set up.
        screen = controller.get();
        controller.setup();
        LoginTestEnv.waitFor(() -> results.size() > before);
        assertFalse(results.size() > before + 1);
    }
}
