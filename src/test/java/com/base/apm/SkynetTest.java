/*
 * Checks two monitoring plugins through one listener that records each report as its plugin tag
 * followed by its content map. The network test sends three calls to a loopback server through a
 * client built with the listener factory. It expects one batched report of the successful calls,
 * then none after the plugin stops. The crash test passes an exception to the handler installed by
 * one plugin instance and expects the report only from a second instance started afterwards.
 */
package com.base.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.base.apm.jcrash.JCrashPlugin;
import com.base.apm.listener.PluginListener;
import com.base.apm.network.NetworkPlugin;
import com.base.apm.network.NetworkTraceConfig;
import com.base.apm.network.SkynetEventListenerFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Network calls traced in batches through the OkHttp listener factory, and a crash saved by one run
 * and reported by the next.
 */
@RunWith(RobolectricTestRunner.class)
public class SkynetTest {

    private final List<String> issues = new ArrayList<>();
    private final PluginListener listener = new PluginListener() {
        @Override
        public void onReportIssue(String pluginTag, Map<String, String> content) {
            issues.add(pluginTag + " " + content);
        }
    };

    @Test
    public void networkCallsAreReportedInBatchesAsConfigured() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            exchange.sendResponseHeaders(ok ? 200 : 500, -1);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            NetworkPlugin plugin = new NetworkPlugin(new NetworkTraceConfig.Builder()
                    .traceNetSuccessEnable(true).traceNetFailEnable(false).setAggregationNum(2).build());
            plugin.init(app, listener, false);
            plugin.start();
            OkHttpClient client = new OkHttpClient.Builder().eventListenerFactory(new SkynetEventListenerFactory()).build();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            for (String path : new String[]{"/ok?key=secret", "/fail", "/ok"}) {
                client.newCall(new Request.Builder().url(base + path).build()).execute().close();
            }
            assertEquals(1, issues.size());
            String issue = issues.get(0);
            assertTrue(issue, issue.startsWith("network ") && issue.contains("count=2"));
            // The path must appear escaped as \/ok, while neither the failing call nor the query
            // value may appear.
            assertTrue(issue, issue.contains("\\/ok") && !issue.contains("fail") && !issue.contains("secret"));

            // Two more successful calls would fill another batch, so an unchanged count shows that
            // tracing has ended.
            plugin.stop();
            client.newCall(new Request.Builder().url(base + "/ok").build()).execute().close();
            client.newCall(new Request.Builder().url(base + "/ok").build()).execute().close();
            assertEquals(1, issues.size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void crashIsSavedAndReportedAtNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before the plugin starts, so the exception the plugin passes on lands in this
        // list.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            JCrashPlugin crashed = new JCrashPlugin();
            crashed.init(app, listener, false);
            crashed.start();
            IllegalStateException boom = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            // The crash is passed on unchanged, and nothing is reported in the same run.
            assertSame(boom, passedOn.get(0));
            assertTrue(issues.isEmpty());
            crashed.stop();

            // A new instance on the same application finds the saved crash when it starts and
            // reports it with its message.
            JCrashPlugin nextRun = new JCrashPlugin();
            nextRun.init(app, listener, false);
            nextRun.start();
            nextRun.stop();
            assertEquals(1, issues.size());
            assertTrue(issues.get(0), issues.get(0).startsWith("jcrash ") && issues.get(0).contains("message=boom"));
        } finally {
            // Restores the JVM-wide handler so later tests are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
