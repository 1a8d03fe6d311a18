package com.calvalio.networkprobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calvalio.networkprobe.action.ActionManager;
import com.calvalio.networkprobe.action.IAction;
import com.calvalio.networkprobe.bean.ProbeRecordBean;
import com.calvalio.networkprobe.dispatch.ProbeActionDispatcher;
import com.calvalio.networkprobe.listener.OnProbeListener;
import com.calvalio.networkprobe.persistence.CacheManager;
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
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * A probe run over the cached targets against a loopback server: a target that answers is
 * reached, a closed port is not, and no config means an error.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkProbeTest {

    private final List<String> events = new ArrayList<>();
    private final OnProbeListener listener = new OnProbeListener() {
        @Override
        public void onComplete(List<ProbeRecordBean> result) {
            events.add("complete " + result.size());
        }

        @Override
        public void onError(String msg) {
            events.add("error " + msg);
        }

        @Override
        public void onProbeOneHostFinish(ProbeRecordBean record) {
            events.add(record.host + " " + record.result + " " + record.msg.split(",")[0]);
        }
    };
    private Context context;
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void runProbe(int expectedEvents) throws InterruptedException {
        IAction action = ActionManager.createAction(context, 3, listener);
        ProbeActionDispatcher.getInstance().execute(action);
        for (int i = 0; i < 500 && events.size() < expectedEvents; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void answeringHostIsReachedClosedPortIsNot() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String up = "http://127.0.0.1:" + server.getAddress().getPort() + "/ping";
        String down = "http://127.0.0.1:" + closedPort + "/";
        CacheManager.updateConfig(context, "[{\"host\":\"" + up + "\"},{\"host\":\"\"},{\"host\":\"" + down + "\"}]");

        runProbe(3);

        assertEquals(3, events.size());
        assertEquals(up + " true HTTP 503", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith(down + " false ConnectException"));
        assertEquals("complete 2", events.get(2));
    }

    @Test
    public void noConfigIsAnError() throws Exception {
        CacheManager.updateConfig(context, "[]");

        runProbe(1);

        assertEquals("[error can not get config]", events.toString());
    }
}
