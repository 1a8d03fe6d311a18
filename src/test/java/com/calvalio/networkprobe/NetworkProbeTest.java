/*
 * Runs GscNetworkProbeHelper against a loopback HttpServer that serves the probe config on
 * /netcheck/config/safe and answers every other path with 503. Each test sets the config reply,
 * built with encrypt into the form the helper reads. requestConfig then waits until the server has
 * answered and the main looper has had rounds to run the reply's handling. One test probes the
 * targets from that config and collects each result as a line in events. The other feeds data that
 * encrypt did not produce and expects the helper to stay unavailable.
 */
package com.calvalio.networkprobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.calvalio.networkprobe.bean.ProbeHostResult;
import com.calvalio.networkprobe.listener.NetworkProbeListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The probe config from a loopback server, and a probe of its targets: a target that answers is
 * reached, a closed port is not.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkProbeTest {

    /**
     * Filled by the probe listener, one line per host result or error; waitFor watches its size.
     */
    private final List<String> events = new ArrayList<>();
    private Context context;
    private HttpServer server;
    /**
     * Written on the test thread and read on the server's handler thread, hence volatile.
     */
    private volatile String configReply;
    /**
     * Counts the config requests served, so requestConfig can tell when the helper's request has
     * arrived.
     */
    private final AtomicInteger served = new AtomicInteger();

    /**
     * Uses AES in CBC mode with PKCS5 padding under a fixed key. A random 16-byte IV is placed
     * before the ciphertext, and the whole is Base64-encoded without line breaks. For example, a
     * 10-byte plain text pads to 16 cipher bytes, which makes 32 bytes and 44 Base64 characters.
     */
    private static String encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("gsc_netcheck_key".getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[16 + body.length];
        System.arraycopy(iv, 0, all, 0, 16);
        System.arraycopy(body, 0, all, 16, body.length);
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (exchange.getRequestURI().getPath().equals("/netcheck/config/safe")) {
                    served.incrementAndGet();
                    byte[] body = configReply.getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } else {
                    // A length of -1 sends the 503 with no body. The /ping target lands here, so a
                    // reachable host shows up as HTTP 503.
                    exchange.sendResponseHeaders(503, -1);
                }
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void waitFor(int expectedEvents) throws InterruptedException {
        // At most 500 rounds of 10 ms, idling the main looper so posted callbacks can add events.
        // It returns early once enough events have arrived and never fails by itself.
        for (int i = 0; i < 500 && events.size() < expectedEvents; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits until the config request has been answered and its callback has run.
     */
    private void requestConfig(String reply) throws InterruptedException {
        configReply = reply;
        GscNetworkProbeHelper.requestConfig(context, Collections.singletonList("http://127.0.0.1:" + server.getAddress().getPort()), "1", "", "udid");
        // First waits up to about 3 s for the server to serve the config. It then idles the main
        // looper for 20 more rounds so work posted there for the reply can run.
        for (int i = 0; i < 300 && served.get() == 0; i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void configuredTargetsAreProbed() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket yields a port that nothing listens on, used
        // for the unreachable target.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        final String up = "http://127.0.0.1:" + server.getAddress().getPort() + "/ping";
        final String down = "http://127.0.0.1:" + closedPort + "/";
        // Three configured hosts, one of them empty; only two results are expected, so the empty
        // host is not probed.
        requestConfig("{\"code\":\"0\",\"data\":\"" + encrypt("{\"configs\":[{\"host\":\"" + up + "\"},{\"host\":\"\"},{\"host\":\"" + down + "\"}]}") + "\"}");
        assertTrue(GscNetworkProbeHelper.isAvailable(context));

        GscNetworkProbeHelper.probeNetwork(context, new NetworkProbeListener() {
            @Override
            public void onComplete(List<ProbeHostResult> result) {
                for (ProbeHostResult r : result) {
                    // Only the part of msg before the first comma is kept, so the assertions match
                    // the start of the status or error and not the details.
                    events.add(r.host + " " + r.result + " " + r.msg.split(",")[0]);
                }
            }

            @Override
            public void onError(String msg) {
                events.add("error " + msg);
            }
        });
        waitFor(2);

        assertEquals(2, events.size());
        assertEquals(up + " true HTTP 503", events.get(0));
        // A refused connection is reported as false with a message beginning with
        // ConnectException.
        assertTrue(events.get(1), events.get(1).startsWith(down + " false ConnectException"));
    }

    @Test
    public void unreadableConfigIsNotTaken() throws Exception {
        requestConfig("{\"code\":\"0\",\"data\":\"bm90IGVuY3J5cHRlZA==\"}");

        assertFalse(GscNetworkProbeHelper.isAvailable(context));
    }
}
