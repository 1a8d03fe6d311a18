/*
 * Checks Track's offline path end to end with a loopback HTTP server at /track/report that refuses
 * its first upload with 500 and accepts later ones. An event is reported before init, and init
 * then gets a proxy delegate pointing at the server. The test waits for the first POST, asks
 * reportLocal for another upload and parses that upload's JSON. Finally it polls queryLatestBean
 * until the accepted event is gone from local storage.
 */
package com.base.trackingdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.base.trackingdata.common.TrackBaseInfoDelegate;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An event reported before init is kept, replayed at init and uploaded to the delegate's report
 * url; a refused upload keeps it for the next one, an accepted one removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    /**
     * Created inside the test, so tearDown stops it only when it exists.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void eventBeforeInitIsUploadedAndKeptUntilAccepted() throws Exception {
        // Holds each request's method and body, so the test thread can block on poll until an
        // upload arrives.
        final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        final AtomicInteger requests = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/track/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads the whole request body before replying; read gives -1 at the end, which
                // stops the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                // The first upload is refused, later ones are accepted.
                byte[] reply = "{}".getBytes(StandardCharsets.UTF_8);
                // The counter is the only state: the first request gets 1 and so 500, and every
                // later one gets 200.
                exchange.sendResponseHeaders(requests.incrementAndGet() == 1 ? 500 : 200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
                // Added only after close, so a body taken from the queue means its reply has
                // already been sent.
                bodies.add(exchange.getRequestMethod() + " " + out.toString("UTF-8"));
            }
        });
        server.start();
        final String reportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/track/report";
        Application app = RuntimeEnvironment.getApplication();

        Track.getInstance().reportCustomEvent(true, "test_page", "before_init", "", "2",
                Collections.singletonMap("step", "1"));
        Track.getInstance().init(app, delegate(reportUrl));
        Track.resetSwitchState(true, true, false);

        // Waits up to 20 seconds for the upload that init triggers; the server refuses this one.
        String refused = bodies.poll(20, TimeUnit.SECONDS);
        assertNotNull("no upload after init", refused);
        assertTrue(refused.startsWith("POST "));
        // Asks for the stored events to be sent again, and this time the server accepts.
        Track.reportLocal();
        String accepted = bodies.poll(20, TimeUnit.SECONDS);
        assertNotNull("refused event not uploaded again", accepted);

        // Drops the leading "POST " (five characters) to leave the JSON body.
        JSONObject upload = new JSONObject(accepted.substring(5));
        JSONObject log = null;
        // Finds the event by event_id rather than by its position in logs.
        for (int i = 0; i < upload.getJSONArray("logs").length(); i++) {
            if ("before_init".equals(upload.getJSONArray("logs").getJSONObject(i).getString("event_id"))) {
                log = upload.getJSONArray("logs").getJSONObject(i);
            }
        }
        assertNotNull("event missing from the upload", log);
        assertEquals("test_page", log.getString("page_name"));
        assertEquals("1", log.getJSONObject("track_detail").getString("step"));
        // These values come from the proxy delegate, so the upload takes its device and app ids
        // from it.
        assertEquals("udid-1", log.getJSONObject("device_info").getString("udid"));
        assertEquals("log-app", upload.getString("app_id"));

        // Removal can come after the reply, so this polls every 50 ms for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (Track.getInstance().queryLatestBean(app, "test_page") != null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNull("accepted event still stored", Track.getInstance().queryLatestBean(app, "test_page"));
    }

    /**
     * Every getter gives "", except the report url and the few values checked above.
     */
    private static TrackBaseInfoDelegate delegate(final String reportUrl) {
        // A dynamic proxy implements every interface method through this one handler.
        return (TrackBaseInfoDelegate) Proxy.newProxyInstance(TrackBaseInfoDelegate.class.getClassLoader(),
                new Class<?>[]{TrackBaseInfoDelegate.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Dispatches on the method name only and ignores the arguments.
                        switch (method.getName()) {
                            case "enableReport":
                                // Boxed true, which the proxy unboxes for a boolean return type.
                                return true;
                            case "getReportUrl":
                                return reportUrl;
                            case "getUdid":
                                return "udid-1";
                            case "getLogAppId":
                                return "log-app";
                            default:
                                return "";
                        }
                    }
                });
    }
}
