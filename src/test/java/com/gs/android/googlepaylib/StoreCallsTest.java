/*
 * Checks the store calls a game makes on GameSDK after init, in one long test whose steps build on
 * each other: before a user is saved, with a user but no zone, then after notifyZone names a role.
 * The GSCallback proxy appends every call as its method name followed by each argument after a
 * colon, with lists shown as their currency codes. The helpers next, codes and started consume
 * that list and Robolectric's queue of started activities from the front, so every assert depends
 * on the order in which earlier calls were heard. setUp registers one INAPP and one SUBS product
 * before init, and tearDown resets the server, billing and saved user.
 */
package com.gs.android.googlepaylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bilibili.warmsnow.R;
import com.gs.android.GameSDK;
import com.gs.android.accountloginlib.LoginTestEnv;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.SkuDetailsEntity;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.pay.GpPayType;
import com.gs.backend.Accounts;
import com.gs.backend.PayEndpoints;
import com.gs.backend.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The store calls a game makes on GameSDK once it is initialised, and what its GSCallback hears:
 * product details, redeem orders, subscription management, the pay history, and a purchase left
 * pending that is verified once it is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreCallsTest {

    private Application app;
    private StandInServer server;
    private Activity game;
    /**
     * Synchronized because callbacks add while the test thread polls it; entries are removed from
     * the front, so their order is the order the game heard.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer();
        server.start(0);
        Host.setHost(server.baseUrl());
        BillingClient.reset();
        BillingClient.addProduct("gem_60", BillingClient.ProductType.INAPP);
        BillingClient.addProduct("vip_month", BillingClient.ProductType.SUBS);
        // A plain Activity set up by Robolectric serves as the game's activity for init, manageSub
        // and queryProductSkuDetails.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GSCallback callback = (GSCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GSCallback.class}, (proxy, method, args) -> {
                    StringBuilder line = new StringBuilder(method.getName());
                    // args is null for methods without parameters, hence the empty array; a list
                    // of one USD SkuDetailsEntity prints as [USD].
                    for (Object arg : args == null ? new Object[0] : args) {
                        line.append(':').append(arg instanceof List ? currencies((List<?>) arg) : arg);
                    }
                    heard.add(line.toString());
                    return null;
                });
        // The ids and key come from the app's string resources.
        GameSDK.getInstance().init(game, app.getString(R.string.sdk_merchant_id), app.getString(R.string.sdk_app_id),
                app.getString(R.string.sdk_server_id), app.getString(R.string.sdk_app_key), callback);
    }

    @After
    public void tearDown() {
        server.stop();
        BillingClient.reset();
        UserModel.getInstance().clearUser();
    }

    @Test
    public void storeCallsAnswerTheGame() throws Exception {
        GameSDK sdk = GameSDK.getInstance();
        PayEndpoints pay = PayEndpoints.of(server);

        sdk.manageSub(game, "vip_month");
        sdk.queryHistoryOrders(30, 10, "");
        sdk.receiveExchangeProduct("1", "Server 1", "cp-x", "gem_60", "", "");
        // With no user saved all three calls fail; codes keeps only the name and first argument,
        // giving 4, 4 and 3.
        assertEquals("onPayFailure:4 onQueryHistoryOrdersFailure:4 onReceiveExchangeProductFailure:3", codes(3));

        // Each product asked for under its own type answers with its USD details, while gem_60
        // asked for as SUBS fails with ITEM_UNAVAILABLE as the code.
        sdk.queryProductSkuDetails(game, new ArrayList<>(Arrays.asList("gem_60")), GpPayType.INAPP);
        sdk.queryProductSkuDetails(game, new ArrayList<>(Arrays.asList("vip_month")), GpPayType.SUBS);
        sdk.queryProductSkuDetails(game, new ArrayList<>(Arrays.asList("gem_60")), GpPayType.SUBS);
        assertEquals("queryProductSkuDetailsSuccess:[USD]", next());
        assertEquals("queryProductSkuDetailsSuccess:[USD]", next());
        assertEquals("queryProductSkuDetailsFail:" + BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, codes(1));

        Accounts.Account account = server.accounts().create();
        User user = new User();
        user.setUid(account.uid);
        user.setMid(account.mid);
        user.setAccessKey(server.accounts().issueAccessKey(account));
        UserModel.getInstance().saveUser(user);
        // With a user but no zone yet, managing a subscription and redeeming both fail with code
        // 5.
        sdk.manageSub(game, "vip_month");
        sdk.receiveExchangeProduct("1", "Server 1", "cp-x", "gem_60", "", "");
        assertEquals("onPayFailure:5 onReceiveExchangeProductFailure:5", codes(2));

        // Once notifyZone names role r1, manageSub opens the Play subscriptions page for the SKU
        // and this package through an ACTION_VIEW Intent.
        sdk.notifyZone("Server 1", "r1", "Hero", "1", "Server 1");
        sdk.manageSub(game, "vip_month");
        assertEquals("https://play.google.com/store/account/subscriptions?sku=vip_month&package=" + app.getPackageName(),
                started(Intent.ACTION_VIEW).getDataString());

        // a redeem order is a purchase made outside the game, so without the account ids
        sdk.queryExchangeProducts();
        // With no purchase held by billing, the query fails with code 1.
        assertEquals("onQueryExchangeProductsFailure:1", codes(1));
        // purchaseState 0 is Play's purchased state, so billing now holds an owned gem_60 the game
        // never ordered.
        BillingClient.addPurchase(new Purchase("{\"orderId\":\"GPA.REDEEM-1\",\"productId\":\"gem_60\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"redeem-1\"}", "sign"), BillingClient.ProductType.INAPP);
        // the server names unused ones by the MD5 of the token, which MD5.hash (blank algorithm
        // name, left as given) can't match here: only the success is checked
        sdk.queryExchangeProducts();
        assertTrue(next().startsWith("onQueryExchangeProductsSuccess"));
        sdk.receiveExchangeProduct("1", "Server 1", "cp-x", "gem_60", "", "");
        // Success reports the purchase's orderId, its productId and the game's outTradeNo, and the
        // server records role r1 against the purchase token.
        assertEquals("onReceiveExchangeProductSuccess:GPA.REDEEM-1:gem_60:cp-x", next());
        assertEquals("r1", pay.exchanged().get("redeem-1").get("role_id"));
        // Consumption may finish after the success is heard, so the test waits for the purchase
        // list to empty before redeeming again, which then finds nothing and fails with code 1.
        LoginTestEnv.waitFor(() -> BillingClient.getPurchases().isEmpty());
        sdk.receiveExchangeProduct("1", "Server 1", "cp-y", "gem_60", "", "");
        assertEquals("onReceiveExchangeProductFailure:1", codes(1));

        // a purchase left pending fails its order; once paid, the next pay's check verifies it
        BillingClient.nextPurchasePays(Purchase.PurchaseState.PENDING);
        pay("cp-1");
        assertTrue(next().startsWith("onPayFailure:2:"));
        // The pending purchase remains in billing; its JSON is copied with purchaseState set to 0
        // and re-added after a reset, so billing now holds it as paid.
        Purchase pending = BillingClient.getPurchases().get(0);
        BillingClient.reset();
        BillingClient.addProduct("gem_60", BillingClient.ProductType.INAPP);
        BillingClient.addPurchase(new Purchase(new JSONObject(pending.getOriginalJson()).put("purchaseState", 0).toString(),
                pending.getSignature()), BillingClient.ProductType.INAPP);
        // cp-2 is refused by billing, so its own report is a failure; the check pay runs still
        // finds the earlier purchase, now paid, and the wait sees its order marked paid and the
        // purchase consumed.
        BillingClient.nextPurchaseAnswers(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
        pay("cp-2");
        assertEquals("onPayFailure:2:4|stand-in billing: 4", next());
        final PayEndpoints.Order first = pay.orders().values().iterator().next();
        LoginTestEnv.waitFor(() -> pay.orders().get(first.orderNo).paidAt > 0 && BillingClient.getPurchases().isEmpty());

        sdk.queryHistoryOrders(30, 10, "");
        String history = next();
        // The verified cp-1 order heads the history list.
        assertTrue(history, history.startsWith("onQueryHistoryOrdersSuccess:[{\"order_no\":\"" + first.orderNo + "\""));
        sdk.queryHistoryOrders(1L, 1000L, 10, "");
        // With the bounds 1 and 1000 the history is empty and the page token is empty, which gives
        // the trailing colon.
        assertEquals("onQueryHistoryOrdersSuccess:[]:", next());
    }

    /** Pays as a game does and runs the store screen until the game hears. */
    private void pay(String outTradeNo) throws Exception {
        // started(null) takes the next started Intent that has a component, which GameSDK.pay has
        // just queued for the store screen.
        GameSDK.getInstance().pay("1", "Server 1", outTradeNo, "gem_60", "", outTradeNo);
        Robolectric.buildActivity(GPayActivity.class, started(null)).setup();
        // The wait is only for any entry, so callers must have consumed earlier entries before
        // paying.
        LoginTestEnv.waitFor(() -> !heard.isEmpty());
    }

    /** The next screen started (of this action, when given); others started meanwhile are passed over. */
    private Intent started(String action) throws Exception {
        final Intent[] found = new Intent[1];
        LoginTestEnv.waitFor(() -> {
            // Each poll takes one Intent off the queue, so ones that don't match are dropped; with
            // action null any Intent with a component matches, otherwise only one with that
            // action.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && (action == null ? next.getComponent() != null : action.equals(next.getAction()))) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next thing the game heard. */
    private String next() throws Exception {
        LoginTestEnv.waitFor(() -> !heard.isEmpty());
        return heard.remove(0);
    }

    /** The next calls the game heard, each as its name and code. */
    private String codes(int count) throws Exception {
        LoginTestEnv.waitFor(() -> heard.size() >= count);
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Only the name and first argument are kept, so onPayFailure:2:4|msg becomes
            // onPayFailure:2; an entry with no argument would have no parts[1].
            String[] parts = heard.remove(0).split(":");
            codes.append(i > 0 ? " " : "").append(parts[0]).append(':').append(parts[1]);
        }
        return codes.toString();
    }

    private static String currencies(List<?> list) {
        List<String> currencies = new ArrayList<>();
        for (Object item : list) {
            // Items other than SkuDetailsEntity fall back to String.valueOf, so any list, even
            // with null items, still prints.
            currencies.add(item instanceof SkuDetailsEntity ? ((SkuDetailsEntity) item).getPriceCurrencyCode() : String.valueOf(item));
        }
        return currencies.toString();
    }
}
