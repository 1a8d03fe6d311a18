/*
 * Runs FeatureFlagsAPI against an in-process loopback HTTP server that returns the same flag JSON
 * with whatever status the test sets. setUp initialises the cache and HTTP libraries before the
 * server starts. fetch calls init and waits for its onFinish callback, pumping the main looper
 * between sleeps. The test first reads flags after a 200 reply. It then switches the status to 500
 * and checks that a fresh instance still sees the earlier values through the cache.
 */
package com.base.featureflag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.base.cachelib.CacheInstaller;
import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Flags fetched from a loopback server, and read back from the disk cache when the server fails.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsAPITest {
    private static final String PATH = "/sdk-hot-deploy/featureFlag/client/config";

    private HttpServer server;
    private String host;
    /**
     * volatile because the server handler reads it on the server's thread while the test thread
     * changes it between fetches.
     */
    private volatile int status;
    /**
     * Query string of the latest request, written on the server's thread and read on the test
     * thread.
     */
    private final AtomicReference<String> query = new AtomicReference<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CacheInstaller.getInstance().init(app);
        HttpClientUtils.getInstance().init(app).config()
                .setHttpClient(new HttpConfig.Builder(app).setConnectTimeout(5).setReadTimeout(5).build());
        // Port 0 lets the OS pick a free port; the real one is read back after start to build
        // host.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> {
            query.set(exchange.getRequestURI().getQuery());
            byte[] body = "{\"data\":{\"dataMap\":{\"mainColor\":\"#FF3366\",\"android_rc_enable\":\"1\"}}}"
                    .getBytes(StandardCharsets.UTF_8);
            // The same body goes out with every status, including 500, so only the status marks a
            // reply as failed.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void fetch(FeatureFlagsAPI api) throws InterruptedException {
        // One-element array so the lambda can set it; the test thread reads it between looper
        // idles.
        final boolean[] finished = new boolean[1];
        api.init(app, host, PATH, "udid-1", "brand", "model", "35", "uid-9", "game-7", "100", "5", "4.2.3",
                () -> finished[0] = true);
        // At most 500 rounds of 10 ms, about five seconds, idling the main looper each round so
        // callbacks posted there can run.
        for (int i = 0; i < 500 && !finished[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("onFinish ran", finished[0]);
    }

    @Test
    public void flagsComeFromTheServerThenFromTheCache() throws Exception {
        status = 200;
        FeatureFlagsAPI api = new FeatureFlagsAPI();
        fetch(api);
        assertEquals("#FF3366", api.getFeatureFlagByKey("mainColor", ""));
        assertEquals("dflt", api.getFeatureFlagByKey("absent", "dflt"));
        // The request query must carry the game id passed to init and the os value.
        assertTrue(query.get(), query.get().contains("gameId=game-7") && query.get().contains("os=android"));

        // A later start whose request fails still has the flags the last reply left on disk.
        status = 500;
        FeatureFlagsAPI restarted = new FeatureFlagsAPI();
        // Read before this instance fetches anything, so the value can only come from what the
        // first reply stored.
        assertEquals("#FF3366", restarted.getCacheFeatureFlagByKey("mainColor", ""));
        fetch(restarted);
        // After the failed fetch the cached "1" is still returned instead of the default "0".
        assertEquals("1", restarted.getFeatureFlagByKey("android_rc_enable", "0"));
        assertEquals("#FF3366", restarted.getAllFeature().get("mainColor"));
    }
}
