/*
 * Starts DataCollect against a StandInServer and inspects what PayEndpoints recorded. Tests cover
 * the config request that dCInit sends, a heartbeat sent through API, the interval set by the
 * config's recRate, and that params with a null mid send nothing. setUp binds the created
 * DcUpService into Robolectric so that bindService reaches it, and tearDown calls appDestroy
 * before stopping the server. Because requests complete off the test thread, waitFor idles the
 * main looper and polls a list until it holds enough entries.
 */
package com.gs.android.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.base.router.launcher.Router;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.Host;
import com.gs.android.dc.api.API;
import com.gs.android.dc.api.APICallback;
import com.gs.android.dc.api.APPContext;
import com.gs.android.dc.domain.model.DataParamsModel;
import com.gs.android.dc.domain.model.DataUpModel;
import com.gs.android.dc.domain.model.RuntimeThread;
import com.gs.android.dc.net.NetworkExecutor;
import com.gs.android.dc.service.DcUpService;
import com.gs.backend.PayEndpoints;
import com.gs.backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Data collection on the backend stand-in: login params that are all there start the service,
 * whose first model fetches the config (the lines it names become the lines), and a heartbeat
 * carries the model; the config's rate (seconds, a minute at least) sets the interval; params
 * missing one are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectTest {

    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameModel.setApplicationContext(app);
        Router.init(app);
        server = new StandInServer();
        server.start(0);
        Host.setHost(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric doesn't bind services on its own; registering this binder makes bindService
        // for DcUpService return the service created here.
        DcUpService service = Robolectric.buildService(DcUpService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DcUpService.class),
                service.onBind(new Intent(app, DcUpService.class)));
    }

    @After
    public void tearDown() {
        // Stops collection so that no heartbeat from this test reaches a later test.
        DataCollect.getInstance().appDestroy(activity);
        server.stop();
    }

    @Test
    public void completeParamsFetchTheConfigAndHeartbeatsCarryTheModel() throws Exception {
        DataCollect.getInstance().dCInit(activity, params("m1"));
        List<Map<String, String>> requests = waitFor(() -> PayEndpoints.of(server).dcConfigRequests(), 1);
        Map<String, String> config = requests.get(0);
        assertEquals("config", config.get("action_name"));
        assertEquals("700001", config.get("uid"));
        assertEquals("m1", config.get("mid"));
        assertEquals("s1", config.get("server_id"));
        // Before any config answer has arrived, the interval sent is 120.
        assertEquals("120", config.get("interval_time"));
        // Waits until the API's best schema host is the test server, meaning the config answer has
        // been applied; the heartbeat below goes to that host. A size of 0 means only a non-null
        // result is awaited.
        waitFor(() -> APPContext.getInstance().getSchemaHostList().bestSchemaHost().equals(server.baseUrl()) ? requests : null, 0);

        DataUpModel model = new DataUpModel();
        model.setUid("700001");
        // One increment gives client_count 1 in the request.
        model.clientCountIncrease();
        API.getInstance().heartBeat(model);
        Map<String, String> beat = waitFor(() -> PayEndpoints.of(server).heartbeats(), 1).get(0);
        assertEquals("700001", beat.get("uid"));
        assertEquals("1", beat.get("client_count"));
    }

    @Test
    public void theServersRateInSecondsSetsTheIntervalAMinuteAtLeast() throws Exception {
        PayEndpoints pay = PayEndpoints.of(server);
        // A recRate of 30 is below the one-minute floor, so the next config request reports 60.
        pay.dcConfig().put("recRate", 30);
        DataParamsModel params = params("m1");
        for (String serverId : new String[]{"s1", "s2", "s3"}) {
            // a new server restarts collection, whose config request tells the interval in force
            final int configs = pay.dcConfigRequests().size() + 1;
            params.setServer_id(serverId);
            DataCollect.getInstance().dCInit(activity, params);
            // Waits until the collection log text splits on heartbeat_config=0 into more than
            // configs parts, and then until that many config requests exist; for s1, configs is 1,
            // so two parts are enough.
            waitFor(() -> server.init().collectionLogs().toString().split("heartbeat_config=0").length > configs ? pay.dcConfigRequests() : null, configs);
            // From the second server on, the config says 300, which is above the floor and used as
            // it stands.
            pay.dcConfig().put("recRate", 300);
        }
        // a restart may ask more than once before an answer is in
        List<String> intervals = new ArrayList<>();
        // Collapses runs of equal interval_time values, so repeated requests during one restart
        // count once; for example, 120, 120, 60, 300 becomes [120, 60, 300].
        for (Map<String, String> request : pay.dcConfigRequests()) {
            if (intervals.isEmpty() || !intervals.get(intervals.size() - 1).equals(request.get("interval_time"))) {
                intervals.add(request.get("interval_time"));
            }
        }
        // First server: 120, since no config has answered yet; second: 30 raised to 60; third:
        // 300.
        assertEquals("[120, 60, 300]", intervals.toString());
    }

    @Test
    public void paramsMissingOneAreRefused() throws Exception {
        // mid is null, so dCInit must refuse; the sleep and the idle give any stray request time
        // to arrive before the test asserts that none did.
        DataCollect.getInstance().dCInit(activity, params(null));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PayEndpoints.of(server).dcConfigRequests().size());
    }

    @Test
    public void aCallerThreadRequestIsAnsweredOnThatThreadsLooper() throws Exception {
        List<String> answers = new ArrayList<>();
        // RuntimeThread.CALLER asks for the answer on the calling thread's looper; the test runs
        // on Robolectric's main thread, so idling the main looper in waitFor delivers it.
        new NetworkExecutor.Builder().callback(RuntimeThread.CALLER, new APICallback() {
            @Override
            public void onFail(Throwable t) {
                answers.add(Thread.currentThread().getName());
            }

            @Override
            public void onSuccess(String result) {
                answers.add(Thread.currentThread().getName());
            }
        }).build().execute(new OkHttpClient(), new Request.Builder().url(server.baseUrl() + "/dc/none").build());

        // Whichever callback fires, failure or success, it must run on the test thread.
        assertEquals(Thread.currentThread().getName(), waitFor(() -> answers, 1).get(0));
    }

    /**
     * Fills merchant, app, server and uid; only mid varies, and null leaves that one field
     * missing.
     */
    private static DataParamsModel params(String mid) {
        DataParamsModel params = new DataParamsModel();
        params.setMerchant_id("1");
        params.setApp_id("game-1");
        params.setServer_id("s1");
        params.setUid("700001");
        params.setMid(mid);
        return params;
    }

    /**
     * Runs up to 500 rounds of idle, check and a 10 ms sleep, returning as soon as the list is
     * non-null and holds at least size entries, so a size of 0 waits only for non-null.
     */
    private static <T> List<T> waitFor(Callable<List<T>> list, int size) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<T> items = list.call();
            if (items != null && items.size() >= size) {
                return items;
            }
            Thread.sleep(10);
        }
        // fail throws AssertionError, so the null below is never actually returned.
        fail("timed out");
        return null;
    }
}
