package com.gs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Part of the backend stand-in (StandInServer): pay, role, push and cloud save endpoints, with
 * their state in memory (StandInServer's constructor registers them).
 * <ul>
 * <li>/gapi/client/notify.zone: the role a player chose (server_name, role_id, role_name,
 * cp_server_id, cp_server_name)</li>
 * <li>/gapi/client/create.role: a role a player made (role_id, role_name, cp_server_id,
 * cp_server_name)</li>
 * <li>/gapi/client/google.pay.create: a new store order for product_id (order_no, price, currency
 * from {@link #setPrice}, default 0.99 USD, trace_id)</li>
 * <li>/gapi/client/google.pay.verify: google_data (the purchase JSON) of an order of ours, its
 * obfuscatedProfileId being the order_no: check_result 0 pays the order (again 0 for the same
 * purchase), 1 unknown order, 2 other product, 3 not purchased (pending), 4 Google order used
 * by another order</li>
 * <li>/gapi/client/google.pay.check: google_data, a JSON array of {googleData, googleSign} of
 * redeem purchases: MD5 (hex) of each purchase token under used (delivered already), unused, or
 * invalid (no purchase JSON)</li>
 * <li>/gapi/client/google.pay.exchange: delivers one redeem purchase (google_data) to the role
 * (order_no, google_order_id, product_id); a delivered one fails {@link #CODE_EXCHANGED}</li>
 * <li>/gapi/client/query.history.order: paid orders of access_key, newest first, by paid time
 * (start_time, end_time in seconds, or query_period days back), pages of max_results (20) with
 * next_page_token; data_sign is the SHA256withRSA signature (RsaKeys) of the history_paid_orders
 * JSON text</li>
 * <li>/apppush/client/devicetoken/save: a device token (token, uid, mid, game_id, language,
 * client_type, timezone)</li>
 * <li>/globalcs/api/client/tag_config: AIHelp user tag: "payer" for a player with a paid order,
 * else "new"</li>
 * <li>/cloudstorage/register (uid, access_key: a session), /cloudstorage/archive/upload (slot,
 * desc, time, content Base64; a slot holds one archive), list, download, delete (archive_id), for
 * the cloud-save stand-in GSCloudStorage; archives are per game_id and player</li>
 * <li>/app/time/conf, /app/global/time/heartbeat, /app/verify.channel: data collection's config
 * (top-level code, recEnable, recRate seconds, config_android_http_list, android_https_switch)
 * and heartbeats</li>
 * </ul>
 */
public class PayEndpoints {

    public static final int CODE_UNKNOWN_PRODUCT = -600;
    public static final int CODE_EXCHANGED = -601;
    public static final int CODE_NOT_REDEEM = -602;
    public static final int CODE_SESSION_INVALID = -11002;
    public static final int CODE_NO_ARCHIVE = -11003;
    public static final int CODE_ARCHIVE_TOO_LARGE = -11004;
    public static final int MAX_ARCHIVE_BYTES = 20 * 1024 * 1024;
    public static final int HISTORY_PAGE_SIZE = 20;

    public static final int CHECK_OK = 0;
    public static final int CHECK_UNKNOWN_ORDER = 1;
    public static final int CHECK_OTHER_PRODUCT = 2;
    public static final int CHECK_NOT_PURCHASED = 3;
    public static final int CHECK_GOOGLE_ORDER_USED = 4;

    private static final Map<StandInServer, PayEndpoints> ALL = Collections.synchronizedMap(
            new WeakHashMap<StandInServer, PayEndpoints>());

    /** A store order; paid once its Google purchase verified. */
    public static class Order {
        public final String orderNo;
        public final String uid;
        public final String productId;
        public final String outTradeNo;
        public final String price;
        public final String currency;
        public final Map<String, String> params;
        public String googleOrderId;
        /** Seconds; 0 while unpaid. */
        public long paidAt;

        Order(String orderNo, String uid, String productId, String outTradeNo, String price, String currency,
              Map<String, String> params) {
            this.orderNo = orderNo;
            this.uid = uid;
            this.productId = productId;
            this.outTradeNo = outTradeNo;
            this.price = price;
            this.currency = currency;
            this.params = params;
        }
    }

    /** A cloud archive. */
    public static class Archive {
        public final String id;
        public final String slot;
        public final String desc;
        public final long time;
        public final long uploadTime;
        public final byte[] content;

        Archive(String id, String slot, String desc, long time, long uploadTime, byte[] content) {
            this.id = id;
            this.slot = slot;
            this.desc = desc;
            this.time = time;
            this.uploadTime = uploadTime;
            this.content = content;
        }
    }

    private final StandInServer server;
    private final Map<String, String[]> prices = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> roles = new HashMap<>();
    private final Map<String, List<Map<String, String>>> createdRoles = new HashMap<>();
    /** purchase token -> delivered redeem order */
    private final Map<String, Map<String, Object>> exchanged = new HashMap<>();
    private final List<Map<String, String>> deviceTokens = new ArrayList<>();
    /** session -> game_id + ":" + uid */
    private final Map<String, String> sessions = new HashMap<>();
    /** game_id + ":" + uid -> archives, oldest first */
    private final Map<String, List<Archive>> archives = new HashMap<>();
    private final Map<String, Object> dcConfig = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    private final List<Map<String, String>> dcConfigRequests = new ArrayList<>();
    private final List<Map<String, String>> heartbeats = new ArrayList<>();
    private long nextOrder = 1;
    private long nextArchive = 1;

    /**
     * Registers the endpoints on the server (StandInServer's constructor calls this).
     */
    public static void register(StandInServer server) {
        PayEndpoints endpoints = new PayEndpoints(server);
        endpoints.registerHandlers();
        ALL.put(server, endpoints);
    }

    /**
     * The pay endpoints of a server, for tests.
     */
    public static PayEndpoints of(StandInServer server) {
        return ALL.get(server);
    }

    private PayEndpoints(StandInServer server) {
        this.server = server;
        dcConfig.put("recEnable", true);
        dcConfig.put("recRate", 120);
    }

    private void registerHandlers() {
        server.handle("/gapi/client/notify.zone", call -> {
            Accounts.Account account = server.accounts().check(call.param("access_key"));
            Map<String, String> role = new LinkedHashMap<>();
            for (String key : new String[]{"server_name", "role_id", "role_name", "cp_server_id", "cp_server_name"}) {
                role.put(key, call.param(key));
            }
            synchronized (this) {
                roles.put(account.uid, role);
            }
            return null;
        });
        server.handle("/gapi/client/create.role", call -> {
            Accounts.Account account = server.accounts().check(call.param("access_key"));
            Map<String, String> role = new LinkedHashMap<>();
            for (String key : new String[]{"role_id", "role_name", "cp_server_id", "cp_server_name"}) {
                role.put(key, call.required(key));
            }
            synchronized (this) {
                if (!createdRoles.containsKey(account.uid)) {
                    createdRoles.put(account.uid, new ArrayList<Map<String, String>>());
                }
                createdRoles.get(account.uid).add(role);
            }
            return null;
        });
        server.handle("/gapi/client/google.pay.create", this::createOrder);
        server.handle("/gapi/client/google.pay.verify", this::verify);
        server.handle("/gapi/client/google.pay.check", this::check);
        server.handle("/gapi/client/google.pay.exchange", this::exchange);
        server.handle("/gapi/client/query.history.order", this::history);
        server.handle("/apppush/client/devicetoken/save", call -> {
            call.required("token");
            synchronized (this) {
                deviceTokens.add(new LinkedHashMap<>(call.params));
            }
            return null;
        });
        server.handle("/globalcs/api/client/tag_config", call -> {
            Accounts.Account account = server.accounts().byAccessKey(call.param("access_key"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("tag", account != null && !paidOrders(account.uid).isEmpty() ? "payer" : "new");
            return data;
        });
        server.handle("/cloudstorage/register", call -> {
            Accounts.Account account = server.accounts().check(call.param("access_key"));
            if (!account.uid.equals(call.param("uid"))) {
                throw new StandInServer.Failure(StandInServer.CODE_ACCESS_KEY_INVALID, "uid does not match access key");
            }
            String session = UUID.randomUUID().toString().replace("-", "");
            synchronized (this) {
                sessions.put(session, call.param("game_id") + ":" + account.uid);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("open_id", account.uid);
            data.put("session", session);
            return data;
        });
        server.handle("/cloudstorage/archive/upload", this::upload);
        server.handle("/cloudstorage/archive/list", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (this) {
                for (Archive archive : archivesOf(call)) {
                    list.add(describe(archive));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("archives", list);
            return data;
        });
        server.handle("/cloudstorage/archive/download", call -> {
            synchronized (this) {
                Archive archive = find(archivesOf(call), call.required("archive_id"));
                Map<String, Object> data = describe(archive);
                data.put("content", Base64.getEncoder().encodeToString(archive.content));
                return data;
            }
        });
        server.handle("/cloudstorage/archive/delete", call -> {
            synchronized (this) {
                List<Archive> list = archivesOf(call);
                list.remove(find(list, call.required("archive_id")));
            }
            return null;
        });
        server.handle("/app/time/conf", call -> {
            synchronized (this) {
                dcConfigRequests.add(new LinkedHashMap<>(call.params));
            }
            synchronized (dcConfig) {
                call.top.putAll(dcConfig);
            }
            call.top.put("config_android_http_list", server.baseUrl().replace("http://", ""));
            call.top.put("android_https_switch", 0);
            return null;
        });
        server.handle("/app/global/time/heartbeat", call -> {
            synchronized (this) {
                heartbeats.add(new LinkedHashMap<>(call.params));
            }
            return null;
        });
        server.handle("/app/verify.channel", call -> null);
    }

    private Object createOrder(StandInServer.Call call) throws StandInServer.Failure {
        Accounts.Account account = server.accounts().check(call.param("access_key"));
        String productId = call.required("product_id");
        String[] price;
        synchronized (this) {
            price = prices.get(productId);
        }
        if (price == null) {
            price = new String[]{"0.99", "USD"};
        }
        Order order;
        synchronized (this) {
            order = new Order("GS" + (1000000 + nextOrder++), account.uid, productId, call.param("out_trade_no"),
                    price[0], price[1], new LinkedHashMap<>(call.params));
            orders.put(order.orderNo, order);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_no", order.orderNo);
        data.put("price", order.price);
        data.put("currency", order.currency);
        data.put("trace_id", UUID.randomUUID().toString());
        return data;
    }

    private Object verify(StandInServer.Call call) throws StandInServer.Failure {
        JsonObject purchase = purchase(call.required("google_data"));
        call.required("google_sign");
        if (purchase == null) {
            throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "google_data is not a purchase");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("check_result", checkPurchase(purchase));
        return data;
    }

    private synchronized int checkPurchase(JsonObject purchase) {
        Order order = orders.get(str(purchase, "obfuscatedProfileId"));
        String googleOrderId = str(purchase, "orderId");
        if (order == null || !order.uid.equals(str(purchase, "obfuscatedAccountId"))) {
            return CHECK_UNKNOWN_ORDER;
        }
        if (!order.productId.equals(str(purchase, "productId"))) {
            return CHECK_OTHER_PRODUCT;
        }
        if (!"0".equals(str(purchase, "purchaseState"))) {
            return CHECK_NOT_PURCHASED;
        }
        for (Order other : orders.values()) {
            if (other != order && googleOrderId.equals(other.googleOrderId)) {
                return CHECK_GOOGLE_ORDER_USED;
            }
        }
        if (order.paidAt == 0) {
            order.googleOrderId = googleOrderId;
            order.paidAt = System.currentTimeMillis() / 1000;
        }
        return googleOrderId.equals(order.googleOrderId) ? CHECK_OK : CHECK_GOOGLE_ORDER_USED;
    }

    private Object check(StandInServer.Call call) throws StandInServer.Failure {
        JsonArray items;
        try {
            items = JsonParser.parseString(call.required("google_data")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "google_data is not a JSON array");
        }
        List<String> used = new ArrayList<>();
        List<String> unused = new ArrayList<>();
        List<String> invalid = new ArrayList<>();
        for (JsonElement element : items) {
            String googleData = element.isJsonObject() ? str(element.getAsJsonObject(), "googleData") : "";
            JsonObject purchase = purchase(googleData);
            if (purchase == null || str(purchase, "purchaseToken").isEmpty()) {
                invalid.add(md5(googleData));
                continue;
            }
            String token = str(purchase, "purchaseToken");
            synchronized (this) {
                (exchanged.containsKey(token) ? used : unused).add(md5(token));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("used", used);
        data.put("unused", unused);
        data.put("invalid", invalid);
        return data;
    }

    private Object exchange(StandInServer.Call call) throws StandInServer.Failure {
        Accounts.Account account = server.accounts().check(call.param("access_key"));
        JsonObject purchase = purchase(call.required("google_data"));
        if (purchase == null || str(purchase, "purchaseToken").isEmpty()) {
            throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "google_data is not a purchase");
        }
        if (!str(purchase, "obfuscatedProfileId").isEmpty()) {
            throw new StandInServer.Failure(CODE_NOT_REDEEM, "purchase belongs to a store order");
        }
        String token = str(purchase, "purchaseToken");
        Map<String, Object> delivered = new LinkedHashMap<>();
        synchronized (this) {
            if (exchanged.containsKey(token)) {
                throw new StandInServer.Failure(CODE_EXCHANGED, "purchase was delivered already");
            }
            delivered.put("order_no", "GSX" + (1000000 + nextOrder++));
            delivered.put("google_order_id", str(purchase, "orderId"));
            delivered.put("product_id", str(purchase, "productId"));
            delivered.put("uid", account.uid);
            delivered.put("role_id", call.param("role_id"));
            delivered.put("out_trade_no", call.param("out_trade_no"));
            exchanged.put(token, delivered);
        }
        Map<String, Object> data = new LinkedHashMap<>(delivered);
        data.remove("uid");
        return data;
    }

    private Object history(StandInServer.Call call) throws StandInServer.Failure {
        Accounts.Account account = server.accounts().check(call.param("access_key"));
        long now = System.currentTimeMillis() / 1000;
        long start = number(call.param("start_time"), 0);
        long end = number(call.param("end_time"), Long.MAX_VALUE);
        long period = number(call.param("query_period"), 0);
        if (start == 0 && period > 0) {
            start = now - period * 24 * 3600;
        }
        int size = (int) number(call.param("max_results"), HISTORY_PAGE_SIZE);
        int from = (int) number(call.param("next_page_token"), 0);
        List<Order> paid = new ArrayList<>();
        for (Order order : paidOrders(account.uid)) {
            if (order.paidAt >= start && order.paidAt <= end) {
                paid.add(order);
            }
        }
        Collections.reverse(paid);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = from; i < paid.size() && i < from + size; i++) {
            Order order = paid.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("order_no", order.orderNo);
            item.put("out_trade_no", order.outTradeNo);
            item.put("product_id", order.productId);
            item.put("google_order_id", order.googleOrderId);
            item.put("price", order.price);
            item.put("currency", order.currency);
            item.put("pay_time", order.paidAt);
            page.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("history_paid_orders", page);
        data.put("data_sign", server.rsa().sign(StandInServer.GSON.toJson(page)));
        data.put("next_page_token", from + size < paid.size() ? String.valueOf(from + size) : "");
        return data;
    }

    private Object upload(StandInServer.Call call) throws StandInServer.Failure {
        byte[] content;
        try {
            content = Base64.getMimeDecoder().decode(call.required("content"));
        } catch (IllegalArgumentException e) {
            throw new StandInServer.Failure(StandInServer.CODE_BAD_PARAMS, "content is not Base64");
        }
        if (content.length > MAX_ARCHIVE_BYTES) {
            throw new StandInServer.Failure(CODE_ARCHIVE_TOO_LARGE, "archive is larger than " + MAX_ARCHIVE_BYTES + " bytes");
        }
        String slot = call.param("slot") == null ? "" : call.param("slot").trim();
        Archive archive;
        synchronized (this) {
            List<Archive> list = archivesOf(call);
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).slot.equals(slot)) {
                    list.remove(i);
                }
            }
            archive = new Archive("A" + (nextArchive++), slot, call.param("desc") == null ? "" : call.param("desc"),
                    number(call.param("time"), 0), System.currentTimeMillis(), content);
            list.add(archive);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("archive_id", archive.id);
        data.put("size", content.length);
        return data;
    }

    /** Called with the lock held. */
    private List<Archive> archivesOf(StandInServer.Call call) throws StandInServer.Failure {
        String owner = sessions.get(call.param("session"));
        if (owner == null) {
            throw new StandInServer.Failure(CODE_SESSION_INVALID, "session is invalid");
        }
        List<Archive> list = archives.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            archives.put(owner, list);
        }
        return list;
    }

    private static Archive find(List<Archive> list, String id) throws StandInServer.Failure {
        for (Archive archive : list) {
            if (archive.id.equals(id)) {
                return archive;
            }
        }
        throw new StandInServer.Failure(CODE_NO_ARCHIVE, "no archive " + id);
    }

    private static Map<String, Object> describe(Archive archive) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("archive_id", archive.id);
        item.put("slot", archive.slot);
        item.put("desc", archive.desc);
        item.put("time", archive.time);
        item.put("size", archive.content.length);
        item.put("upload_time", archive.uploadTime);
        return item;
    }

    private synchronized List<Order> paidOrders(String uid) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.uid.equals(uid) && order.paidAt > 0) {
                list.add(order);
            }
        }
        return list;
    }

    private static JsonObject purchase(String json) {
        try {
            JsonObject purchase = JsonParser.parseString(json).getAsJsonObject();
            return purchase.has("orderId") || purchase.has("purchaseToken") ? purchase : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The member as text ("" when absent or null). */
    private static String str(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static long number(String value, long fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The price and currency of a product's store orders (default 0.99 USD). */
    public synchronized void setPrice(String productId, String price, String currency) {
        prices.put(productId, new String[]{price, currency});
    }

    /** Store orders by order_no, in creation order. */
    public synchronized Map<String, Order> orders() {
        return new LinkedHashMap<>(orders);
    }

    /** The role each player last chose (notify.zone), by uid. */
    public synchronized Map<String, Map<String, String>> roles() {
        return new HashMap<>(roles);
    }

    /** Roles each player made (create.role), oldest first. */
    public synchronized List<Map<String, String>> createdRoles(String uid) {
        List<Map<String, String>> list = createdRoles.get(uid);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /** Redeem purchases delivered, by purchase token. */
    public synchronized Map<String, Map<String, Object>> exchanged() {
        return new HashMap<>(exchanged);
    }

    /** Device tokens saved, oldest first. */
    public synchronized List<Map<String, String>> deviceTokens() {
        return new ArrayList<>(deviceTokens);
    }

    /** Archives of a player of a game, oldest first. */
    public synchronized List<Archive> archives(String gameId, String uid) {
        List<Archive> list = archives.get(gameId + ":" + uid);
        return list == null ? new ArrayList<Archive>() : new ArrayList<>(list);
    }

    /** Data collection's config reply (recEnable, recRate...): a test may change it. */
    public Map<String, Object> dcConfig() {
        return dcConfig;
    }

    /** Data collection's config requests received, oldest first. */
    public synchronized List<Map<String, String>> dcConfigRequests() {
        return new ArrayList<>(dcConfigRequests);
    }

    /** Heartbeats received, oldest first. */
    public synchronized List<Map<String, String>> heartbeats() {
        return new ArrayList<>(heartbeats);
    }
}
