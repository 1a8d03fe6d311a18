package com.gs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's own backend (login, config, notices, logs...), which can't be had here.
 * A plain HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) whose state lives in memory
 * only. Each endpoint is a handler registered under its path; it reads the request parameters
 * (query string, form body) and returns the data of the envelope the SDK reads
 * (com.gs.android.base.net.model.SimpleHttpCallback):
 * <pre>
 *     {"code": 0, "message": "ok", "data": ...}
 * </pre>
 * A handler that throws {@link Failure} answers its code, message and data instead. An unknown
 * path answers HTTP 404. HEAD (the SDK's line probe) answers 200 on every known path.
 * /mail/open?to=&code= is the link of a mail that the stand-in sends (see Accounts).
 * /userAgreement.html?type=3 (terms) or 4 (privacy) is a plain page.
 * <p>
 * Start it alone with {@link #main}: the port is the first argument, default 18090 (the SDK's
 * gs_host setting). Tests start it on port 0 and point the SDK's Host at {@link #baseUrl()}.
 */
public class StandInServer {

    public static final int DEFAULT_PORT = 18090;

    /**
     * One endpoint: returns the envelope's data (a Map, List, String, number or null).
     */
    public interface Endpoint {
        Object answer(Call call) throws Failure;
    }

    /**
     * An answer with a code other than 0.
     */
    public static class Failure extends Exception {
        public final int code;
        public final Object data;

        public Failure(int code, String message) {
            this(code, message, null);
        }

        public Failure(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /**
     * One request as a handler sees it.
     */
    public static class Call {
        public final String method;
        public final String path;
        /** Query and form parameters. */
        public final Map<String, String> params;
        /** The raw body (a JSON body stays here; a form body is in params too). */
        public final String body;
        /** Extra top-level fields of the envelope, beside code, message and data. */
        public final Map<String, Object> top = new LinkedHashMap<>();

        Call(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        /**
         * The parameter, or Failure CODE_BAD_PARAMS when it is missing or blank.
         */
        public String required(String name) throws Failure {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Failure(CODE_BAD_PARAMS, "missing parameter " + name);
            }
            return value;
        }
    }

    public static final int CODE_OK = 0;
    public static final int CODE_BAD_PARAMS = -400;
    /** The access key is unknown, revoked or expired. */
    public static final int CODE_ACCESS_KEY_INVALID = -101;
    public static final int CODE_SERVER_ERROR = -500;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Accounts accounts = new Accounts();
    private final RsaKeys rsa = new RsaKeys();
    private final InitEndpoints init;
    private HttpServer server;
    private ExecutorService executor;

    public StandInServer() {
        init = new InitEndpoints(this);
        init.register();
        LoginEndpoints.register(this);
        SnsEndpoints.register(this);
        UserCenterEndpoints.register(this);
        PayEndpoints.register(this);
        handle("/mail/open", call -> {
            if (!accounts.confirm(call.required("to"), call.required("code"))) {
                throw new Failure(CODE_BAD_PARAMS, "No such mail");
            }
            return "The link of the mail to " + call.param("to") + " is followed";
        });
    }

    /**
     * Registers (or replaces) the endpoint of a path.
     */
    public void handle(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public Accounts accounts() {
        return accounts;
    }

    public RsaKeys rsa() {
        return rsa;
    }

    /**
     * State of the endpoints the SDK calls at init (config, flags, notices, logs...).
     */
    public InitEndpoints init() {
        return init;
    }

    /**
     * Listens on 127.0.0.1 at the port; 0 takes a free one (see {@link #port()}).
     */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
        accounts.site = baseUrl();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /**
     * e.g. http://127.0.0.1:18090, the value of the SDK's host setting.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("/userAgreement.html".equals(path)) {
                agreement(exchange);
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            String body = read(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            Call call = new Call(exchange.getRequestMethod(), path, params, body);
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Object data = endpoint.answer(call);
                envelope.put("code", CODE_OK);
                envelope.put("message", "ok");
                envelope.put("data", data);
            } catch (Failure failure) {
                envelope.put("code", failure.code);
                envelope.put("message", failure.getMessage());
                envelope.put("data", failure.data);
            } catch (RuntimeException e) {
                envelope.put("code", CODE_SERVER_ERROR);
                envelope.put("message", String.valueOf(e));
            }
            envelope.putAll(call.top);
            byte[] out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The terms (type=3) or privacy (type=4) page that the config names: a plain HTML page.
     */
    private static void agreement(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String title = "4".equals(params.get("type")) ? "Privacy Policy" : "Terms of Service";
        byte[] out = ("<html><body><h1>" + title + "</h1><p>The stand-in's " + title + ".</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /**
     * Runs the server alone until the process is stopped: [port], default 18090.
     */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in backend listening on " + server.baseUrl());
    }
}
