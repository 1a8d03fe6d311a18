/*
 * Each test starts StandInServer on a free port with /test/echo answering name and a count of 3.
 * It then calls NetworkUtil.execute with a SimpleHttpCallback or BasicHttpCallback and polls with
 * await until the callback sets Result.done. The cases cover data parsed into Pair or left as a
 * String, a non-zero envelope code with its data map, wrong-shaped data, and an unknown path. They
 * also cover moving from a dead first host to the next one only when switching is on,
 * Host.updateHost reading https_list, and CommonParamsInterceptor adding app_id while keeping a
 * udid the caller set.
 */
package com.gs.android.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKConfig;
import com.gs.android.base.net.interceptors.CommonParamsInterceptor;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.backend.StandInServer;
import com.http.lib.config.HttpConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * NetworkUtil and the envelope callbacks against the backend stand-in: what reaches
 * onRequestSuccess / onRequestFailed, which lines a request may use, and the common params.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    /** A port nothing listens on. */
    private static final String DEAD = "http://127.0.0.1:1";

    /**
     * Restarted for each test, so handlers added in one test do not reach another.
     */
    private StandInServer server;

    /**
     * Field names match the keys of the echo handler's data, so Gson fills them when Pair is the
     * requested type.
     */
    static class Pair {
        public String name;
        public int count;
    }

    /** What one callback got: "ok" with data, or the failure. */
    static class Result {
        /**
         * Volatile because the callback may set done on another thread while await loops on the
         * test thread; the other fields are written before done.
         */
        volatile boolean done;
        Object data;
        int code;
        String message;
        Map<String, Object> extra;
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.start(0);
        Host.setHost(server.baseUrl());
        // Echoes the name parameter back with a fixed count of 3, so name shows the request
        // parameters arrived and count shows numbers are parsed.
        server.handle("/test/echo", call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("name", call.param("name"));
            data.put("count", 3);
            return data;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void envelopeGoesToSuccessOrFailure() {
        Result bean = run(Host.loginHost, "/test/echo", Collections.singletonMap("name", "ann"), Pair.class);
        assertEquals("ann", ((Pair) bean.data).name);
        assertEquals(3, ((Pair) bean.data).count);

        // With String as the type, the data arrives as raw JSON text, which is parsed here to
        // check its content.
        Result text = run(Host.loginHost, "/test/echo", Collections.singletonMap("name", "bo"), String.class);
        assertEquals("bo", new Gson().fromJson((String) text.data, Pair.class).name);

        // a code other than 0 brings its message and its data as a map
        server.handle("/test/deleted", call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("uid", "100000001");
            data.put("access_key", "k1");
            // Throwing Failure with a map sends code 800011, its message and that map as the
            // envelope's data.
            throw new StandInServer.Failure(800011, "account deleted", data);
        });
        final Result failed = new Result();
        // BasicHttpCallback hands the data over as a map, so access_key can be read from it
        // without a type.
        NetworkUtil.execute(Host.loginHost, "/test/deleted", null, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                failed.data = data;
                failed.done = true;
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                failed.code = code;
                failed.message = message;
                failed.extra = data;
                failed.done = true;
            }
        });
        await(failed);
        assertEquals(800011, failed.code);
        assertEquals("account deleted", failed.message);
        assertEquals("k1", failed.extra.get("access_key"));

        // an answer that is no envelope, and data that does not fit the type
        server.handle("/test/list", call -> Arrays.asList(1, 2));
        Result wrongType = run(Host.loginHost, "/test/list", null, Pair.class);
        assertEquals(SimpleHttpCallback.CODE_DATA_ERROR, wrongType.code);
        // No handler is registered for this path: the request fails with a message and no data.
        Result noAnswer = run(Host.loginHost, "/test/missing", null, Pair.class);
        assertNull(noAnswer.data);
        assertNotNull(noAnswer.message);
    }

    @Test
    public void onlySwitchingRequestsUseTheNextLine() {
        // DEAD is listed first, so any request that gets an answer must have moved on to the
        // second line.
        List<String> lines = Arrays.asList(DEAD, server.baseUrl());
        assertEquals("ann", ((Pair) run(lines, "/test/echo", Collections.singletonMap("name", "ann"), Pair.class, true).data).name);
        // With switching off, the request stays on DEAD, fails, and delivers no data.
        Result kept = run(lines, "/test/echo", Collections.singletonMap("name", "ann"), Pair.class, false);
        assertNull(kept.data);
    }

    @Test
    public void serverConfigNamesTheLoginLines() {
        // With config_https set to 1, the comma-and-space list becomes loginHost with spaces
        // trimmed, while payHost holds only the second entry.
        SDKConfig config = new Gson().fromJson("{\"config_https\":\"1\",\"https_list\":\"" + DEAD + ", " + server.baseUrl() + "\"}", SDKConfig.class);
        Host.updateHost(config);
        assertEquals(Arrays.asList(DEAD, server.baseUrl()), Host.loginHost);
        assertEquals(Collections.singletonList(server.baseUrl()), Host.payHost);

        // A config with neither key leaves loginHost as the previous call set it.
        Host.updateHost(new Gson().fromJson("{}", SDKConfig.class));
        assertEquals(Arrays.asList(DEAD, server.baseUrl()), Host.loginHost);
    }

    @Test
    public void commonParamsJoinWithoutOverridingTheCallers() {
        // Installs the interceptor on the global HttpConfig; the finally block below clears it and
        // the GameModel values, so later tests send no common params.
        HttpConfig.setInstance(new HttpConfig.Builder(RuntimeEnvironment.getApplication())
                .setInterceptors(new Interceptor[]{new CommonParamsInterceptor()}).build());
        try {
            GameModel.setAppId("9626");
            GameModel.setUdid("device-1");
            // Answers with every parameter the server received, so the test sees what the
            // interceptor added.
            server.handle("/test/params", call -> new HashMap<>(call.params));
            Map<String, String> params = new HashMap<>();
            params.put("udid", "mine");
            Map<?, ?> seen = (Map<?, ?>) run(Host.loginHost, "/test/params", params, Map.class).data;
            assertEquals("9626", seen.get("app_id"));
            assertEquals("mine", seen.get("udid"));
        } finally {
            HttpConfig.setInstance(null);
            GameModel.setAppId(null);
            GameModel.setUdid(null);
        }
    }

    /**
     * Switching lines is on unless a caller asks otherwise.
     */
    private Result run(List<String> hosts, String path, Map<String, String> params, Class<?> type) {
        return run(hosts, path, params, type, true);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Result run(List<String> hosts, String path, Map<String, String> params, Class<?> type, boolean switchLines) {
        final Result result = new Result();
        NetworkUtil.execute(hosts, path, params, switchLines, new SimpleHttpCallback(type) {
            @Override
            public void onRequestSuccess(Object data) {
                result.data = data;
                result.done = true;
            }

            @Override
            public void onRequestFailed(int code, String message, Map data) {
                result.code = code;
                result.message = message;
                result.done = true;
            }
        });
        await(result);
        return result;
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 10 ms each round, until the
     * callback marks the result done.
     */
    static void await(Result result) {
        long end = System.currentTimeMillis() + 10000;
        while (!result.done) {
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
