/*
 * Runs real GET and POST requests through HttpClientUtils against an in-process HttpServer on a
 * loopback port, recording each exchange the server sees and each callback the client fires. setUp
 * starts the server and configures the client before every test, and tearDown stops the server.
 * Each test builds a request, executes it with a Recorder, and blocks in Recorder.await, which
 * pumps the main looper so callbacks posted there can run. Tests then compare what the server
 * received (method, query, body, trace and request id headers) with the order and threads of the
 * callbacks.
 */
package com.http.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.base.commonlib.device.TraceId;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.config.HttpConfig;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * GET/POST through HttpClientUtils against a loopback server: parameters, headers, callback order and
 * threads, an HTTP error, and switching lines when a host can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private HttpServer server;
    private String host;
    /**
     * The server thread reads this for every reply. It is volatile so a test can set it to 500
     * before sending the request.
     */
    private volatile int status = 200;
    /**
     * Server threads append to this list and the test thread reads it, hence the synchronized
     * list.
     */
    private final List<HttpExchangeRecord> received = Collections.synchronizedList(new ArrayList<HttpExchangeRecord>());

    /**
     * Holds one request as the server saw it. The query and body are kept raw, not decoded.
     */
    static class HttpExchangeRecord {
        String method;
        String query;
        String body;
        String traceId;
        String requestId;
    }

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port. The real port is read back below to build host.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                HttpExchangeRecord record = new HttpExchangeRecord();
                record.method = exchange.getRequestMethod();
                record.query = exchange.getRequestURI().getRawQuery();
                record.body = read(exchange.getRequestBody());
                record.traceId = exchange.getRequestHeaders().getFirst("X-Game-Trace-Id");
                record.requestId = exchange.getRequestHeaders().getFirst("X-Game-Request-Id");
                received.add(record);
                // The reply echoes the request path, so a test can check that setRequestPath
                // reached the server.
                byte[] reply = ("{\"path\":\"" + exchange.getRequestURI().getPath() + "\"}").getBytes(StandardCharsets.UTF_8);
                // The length is the byte count rather than the character count, so the response
                // ends exactly after reply.
                exchange.sendResponseHeaders(status, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();

        Context context = RuntimeEnvironment.getApplication();
        // Reconfigures the shared instance returned by getInstance, so every test runs against a
        // client set up the same way.
        HttpClientUtils.getInstance().init(context).config()
                .setHttpClient(new HttpConfig.Builder(context).setConnectTimeout(5).setReadTimeout(5).build());
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for exchanges to finish.
        server.stop(0);
    }

    @Test
    public void getSendsParamsAndHeadersAndCallsBackOnTheRightThreads() {
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", "g 1");
        Recorder callback = new Recorder();

        HttpClientUtils.doGet(host).setRequestPath("/flags").setParams(params).execute(callback);
        callback.await();

        HttpExchangeRecord record = received.get(0);
        assertEquals("GET", record.method);
        // The query is form-encoded, so the space in "g 1" becomes + rather than %20.
        assertEquals("gameId=g+1", record.query);
        assertEquals(TraceId.getInstance().getTraceId(), record.traceId);
        // Only the presence of this header is checked. Its value is not compared.
        assertNotNull(record.requestId);
        // worker thread first, then the main thread; finish comes last
        assertEquals(Arrays.asList("start", "async:worker", "success:main", "finish:main"), callback.events);
        assertEquals("{\"path\":\"/flags\"}", callback.body);
    }

    @Test
    public void postSendsEveryChainedParamAsForm() {
        Recorder callback = new Recorder();

        HttpClientUtils.doPost(Collections.singletonList(host)).setRequestPath("/netcheck/config/safe")
                .setParams("gameId", "g").setParams("userId", "u").setParams("deviceId", "d").execute(callback);
        callback.await();

        HttpExchangeRecord record = received.get(0);
        assertEquals("POST", record.method);
        // The three chained setParams calls arrive in call order, joined with &.
        assertEquals("gameId=g&userId=u&deviceId=d", record.body);
        assertEquals(TraceId.getInstance().getTraceId(), record.traceId);
        assertEquals("{\"path\":\"/netcheck/config/safe\"}", callback.body);
    }

    @Test
    public void httpErrorReachesOnError() {
        // The handler reads this on its next reply, so this request gets a 500.
        status = 500;
        Recorder callback = new Recorder();

        HttpClientUtils.doGet(host).setRequestPath("/flags").execute(callback);
        callback.await();

        // There is no async event: on an HTTP error onSuccessAsync is skipped, and onError runs on
        // the main thread.
        assertEquals(Arrays.asList("start", "error:main", "finish:main"), callback.events);
        assertNotNull(callback.request);
        // A 500 status maps to CODE_ERROR_UNKNOWN, not to the connection code seen below for an
        // unreachable host.
        assertEquals(HttpException.CODE_ERROR_UNKNOWN, callback.error.getErrorCode());
    }

    @Test
    public void unreachableHostSwitchesToTheNextLine() throws IOException {
        // This port was free and has been closed, so connecting to it is refused and the client
        // moves on to the next line.
        String dead = "http://127.0.0.1:" + freePort();
        Recorder callback = new Recorder();

        HttpClientUtils.doPost(Arrays.asList(dead, host)).setRequestPath("/p").execute(callback);
        callback.await();

        // the switch is posted to the main thread while the second line is already being asked
        assertTrue(callback.events.indexOf("switch:main") < callback.events.indexOf("success:main"));
        assertEquals(Arrays.asList("start", "async:worker", "success:main", "finish:main"),
                callback.events.subList(0, 5).stream().filter(e -> !e.startsWith("switch")).collect(java.util.stream.Collectors.toList()));
        // switchLines receives the lines still left to try, which here is only the live host.
        assertEquals(Collections.singletonList(host), callback.lines);
        assertEquals(SwitchState.REQUEST_FAILED, callback.state);
        // The dead line never reaches the server, so exactly one exchange is recorded.
        assertEquals(1, received.size());

        // with every line down the last failure reaches onError, wrapped as a connection error
        Recorder allDown = new Recorder();
        HttpClientUtils.doPost(Arrays.asList(dead, dead)).setRequestPath("/p").execute(allDown);
        allDown.await();

        // There is one switch for two dead lines. After the second line fails nothing is left, so
        // onError follows and no async event appears.
        assertEquals(Arrays.asList("start", "switch:main", "error:main", "finish:main"), allDown.events);
        assertEquals(HttpException.CODE_ERROR_CONNECTION, allDown.error.getErrorCode());
    }

    /**
     * Binds port 0 to learn a free port, then closes the socket so nothing listens there.
     */
    private static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    /**
     * Drains the stream in 1 KB chunks until read returns -1, then decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Turns every callback into a string event tagged with the thread it ran on, and keeps the
     * last values passed in. The fields are volatile or synchronized because callbacks arrive from
     * both worker and main threads.
     */
    private static class Recorder extends StringCallback {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        volatile String body;
        volatile Request request;
        volatile HttpException error;
        volatile List<String> lines;
        volatile SwitchState state;

        /**
         * Returns "main" when the current looper is the main looper. A thread without a looper
         * gets null, so it counts as a worker.
         */
        private static String thread() {
            return Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker";
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSuccessAsync(Request request, String response) {
            events.add("async:" + thread());
        }

        @Override
        public void onSuccess(Request request, String response) {
            events.add("success:" + thread());
            body = response;
        }

        @Override
        public void onError(Request request, HttpException e) {
            events.add("error:" + thread());
            this.request = request;
            error = e;
        }

        @Override
        public void onFinish() {
            events.add("finish:" + thread());
        }

        @Override
        public void switchLines(List<String> lines, SwitchState lastState) {
            events.add("switch:" + thread());
            this.lines = lines;
            state = lastState;
        }

        /**
         * Runs the main looper until onFinish has been called.
         */
        void await() {
            // Gives up after 10 seconds, so the assertion below fails with "no onFinish" instead
            // of hanging.
            long deadline = System.currentTimeMillis() + 10000;
            while (!events.contains("finish:main") && System.currentTimeMillis() < deadline) {
                // The test thread is the main looper's thread, so callbacks posted to the main
                // looper run only when it is idled here.
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    // Sleeps 10 ms between passes so worker threads can finish the network call.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertTrue("no onFinish", events.contains("finish:main"));
            assertFalse(events.isEmpty());
        }
    }
}
