package com.base.apm.network;

import com.base.apm.plugin.Plugin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Network monitor. While started it takes the calls that SkynetEventListenerFactory's listeners
 * see finish or fail (as the config allows) and reports them in batches of aggregationNum.
 */
public class NetworkPlugin extends Plugin {
    private static volatile NetworkPlugin active;

    private final NetworkTraceConfig config;
    private JSONArray pending = new JSONArray();

    public NetworkPlugin(NetworkTraceConfig config) {
        this.config = config;
    }

    static NetworkPlugin active() {
        return active;
    }

    @Override
    public String getTag() {
        return "network";
    }

    @Override
    public void start() {
        super.start();
        active = this;
    }

    @Override
    public void stop() {
        super.stop();
        if (active == this) {
            active = null;
        }
    }

    /**
     * One finished call: code is the HTTP status (0 when none came), error is null on success.
     */
    void record(String method, String url, int code, long durationMs, String error) {
        boolean success = error == null;
        if (success ? !config.traceNetSuccessEnable : !config.traceNetFailEnable) {
            return;
        }
        JSONArray batch = null;
        try {
            JSONObject call = new JSONObject();
            call.put("method", method);
            call.put("url", url);
            call.put("code", code);
            call.put("duration", durationMs);
            call.put("success", success);
            if (!success) {
                call.put("error", error);
            }
            synchronized (this) {
                pending.put(call);
                if (pending.length() >= config.aggregationNum) {
                    batch = pending;
                    pending = new JSONArray();
                }
            }
        } catch (Exception ignored) {
            return;
        }
        if (batch != null) {
            Map<String, String> content = new HashMap<>();
            content.put("count", String.valueOf(batch.length()));
            content.put("calls", batch.toString());
            onDetectIssue(content);
        }
    }
}
