/*
 * Runs one network probe on the caller's thread: it reads the cached targets, requests each one in
 * turn, and builds a record per host. Each record goes to the listener on the main thread as soon
 * as it is ready, then the full list is reported to tracking and handed to onComplete. The
 * cancelled flag is set from another thread and checked before each host and before every
 * main-thread callback, so after cancel the listener hears nothing more.
 */
package com.calvalio.networkprobe.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.base.trackingdata.Track;
import com.calvalio.networkprobe.bean.AddressBean;
import com.calvalio.networkprobe.bean.ProbeRecordBean;
import com.calvalio.networkprobe.listener.OnProbeListener;
import com.calvalio.networkprobe.persistence.CacheManager;
import com.calvalio.networkprobe.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a GET to each cached target in turn. A target that answers with any HTTP status counts
 * as reached. The results are reported to tracking and handed to the listener on the main thread.
 */
class ProbeAction implements IAction {

    /**
     * Applies to the connect and the read separately, so a single host can take up to about ten
     * seconds.
     */
    private static final int TIMEOUT_MS = 5000;

    private final Context context;
    private final int type;
    private final OnProbeListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because cancel is called from outside the thread that runs the probe.
     */
    private volatile boolean cancelled;

    ProbeAction(Context context, int type, OnProbeListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        List<AddressBean> addresses = CacheManager.getProbeAddresses(context);
        // No cached config, or none with a usable host, ends the run with an error and no report.
        if (addresses.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError("can not get config");
                }
            });
            return;
        }
        final List<ProbeRecordBean> records = new ArrayList<>();
        for (AddressBean address : addresses) {
            // Checked before each host only, so a request already under way still completes.
            if (cancelled) {
                return;
            }
            // Hosts are probed one by one, so the total time grows with the number of targets.
            final ProbeRecordBean record = probe(address.host);
            records.add(record);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onProbeOneHostFinish(record);
                }
            });
        }
        // The report is sent from the probing thread, before onComplete is posted.
        report(records);
        post(new Runnable() {
            @Override
            public void run() {
                // Gets the same list the records were added to.
                listener.onComplete(records);
            }
        });
    }

    private ProbeRecordBean probe(String host) {
        String url = host.contains("://") ? host : "https://" + host;
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            int code = connection.getResponseCode();
            // Any status, including 404 or 500, counts as reached; msg reads like "HTTP 200,
            // 134ms".
            return new ProbeRecordBean(host, true, "HTTP " + code + ", " + (System.currentTimeMillis() - start) + "ms");
        } catch (Exception e) {
            LogUtil.d("ProbeAction", host + " failed: " + e);
            // Timeouts, unknown hosts and bad URLs all land here, with the exception's class name
            // and message as msg.
            return new ProbeRecordBean(host, false, e.getClass().getSimpleName() + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                // Closes the connection on both the success and the failure path.
                connection.disconnect();
            }
        }
    }

    private void report(List<ProbeRecordBean> records) {
        JSONArray results = new JSONArray();
        try {
            for (ProbeRecordBean record : records) {
                results.put(new JSONObject().put("host", record.host).put("result", record.result).put("msg", record.msg));
            }
        } catch (Exception e) {
            LogUtil.e("ProbeAction", "report failed: " + e);
        }
        Map<String, String> extension = new HashMap<>();
        // The type tells the report who asked for the probe.
        extension.put("type", String.valueOf(type));
        extension.put("results", results.toString());
        Track.getInstance().reportCustomEvent(true, "network_probe", "probe_result", "gsc_network_probe", "3", extension);
    }

    /**
     * Runs on the main thread unless the action was cancelled meanwhile.
     */
    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.run();
                }
            }
        });
    }
}
