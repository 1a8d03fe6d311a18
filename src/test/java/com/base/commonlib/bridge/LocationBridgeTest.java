/*
 * Runs LocationBridge's location request against two loopback servers: one answers 500, the other
 * answers JSON and records the form body. The failing server comes first in the host list, so a
 * success shows the failover. The recorded form is then checked for its field order and signature.
 */
package com.base.commonlib.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.base.commonlib.buvid.DigestUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The location request against loopback servers: a failing host is passed over, the answer of the
 * next one reaches the callback, and the request is signed with the app key.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationBridgeTest {
    private HttpServer failing;
    private HttpServer answering;
    /**
     * Written on the server thread and read on the test thread, hence the atomic reference.
     */
    private final AtomicReference<String> form = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/sdk/api/location", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answering.createContext("/sdk/api/location", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int n;
                // Reads until read returns -1 at the end of the stream.
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                form.set(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            }
            byte[] body = "{\"code\":0,\"data\":{\"country\":\"JP\"}}".getBytes(StandardCharsets.UTF_8);
            // The exact body length is given so the client reads a complete fixed-length response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        answering.start();
    }

    @After
    public void tearDown() {
        failing.stop(0);
        answering.stop(0);
    }

    @Test
    public void theFirstHostThatAnswersWins() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The arguments give the app id, the signing key, the sdk type and the version. The id,
        // type and version reappear as form fields, and the key is appended before hashing.
        LocationBridge.init(activity, "1001", "secret", "global_9626", "4.2.3");
        final AtomicReference<String> result = new AtomicReference<>();
        String[] hosts = {"http://127.0.0.1:" + failing.getAddress().getPort(),
                "http://127.0.0.1:" + answering.getAddress().getPort()};
        LocationBridge.getLocationInfo(activity, hosts, "/sdk/api/location", new LocationManagerCallback() {
            @Override
            public void onSuccess(String locationInfo) {
                result.set(locationInfo);
            }

            @Override
            public void onFailure(int code, String message) {
                result.set("failure " + code);
            }
        });
        // Callbacks are posted to the main looper, which Robolectric runs only when idled. The
        // loop sleeps and drains it up to 100 times, about two seconds.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("{\"code\":0,\"data\":{\"country\":\"JP\"}}", result.get());

        String sent = form.get();
        // The timestamp is taken from the sent form because it is made at request time and is part
        // of the signed string.
        String ts = sent.replaceAll(".*ts=(\\d+).*", "$1");
        assertTrue(sent.startsWith("app_id=1001&sdk_type=global_9626&sdk_ver=4.2.3&ts="));
        // The sign is the MD5 of the preceding fields, joined as sent, with the app key appended
        // directly after them.
        assertTrue(sent.endsWith("&sign=" + DigestUtils.md5(
                "app_id=1001&sdk_type=global_9626&sdk_ver=4.2.3&ts=" + ts + "secret")));
    }
}
