/*
 * Each call to postRequest is one try: it reads the config again, picks a host by the try number,
 * and queues the POST on the config's executor. When a try fails, the task schedules a fresh
 * postRequest with the next try number rather than looping in place, so the config, the params and
 * the host list are read again before each try. send returns a plain success flag and never
 * throws, which keeps all the retry decisions inside the Runnable.
 */
package com.gs.android.pushlib;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Registers the device token with the app server: a form POST of the push params and the token to
 * host + post path, on the config's executor. A failed try (no answer, or an answer whose code is
 * not 0) is tried again on the next host, RETRY_DELAY_SECONDS * try later, at most MAX_RETRY times.
 */
public class GSPushReportHelper {
    private static final String TAG = "GSPushReportHelper";
    static final int MAX_RETRY = 3;
    static final long RETRY_DELAY_SECONDS = 5;

    /**
     * @param retry the number of the try, 0 for the first
     */
    public static void postRequest(final String token, final int retry) {
        GSPushConfig config = GSPushClient.getInstance().getGsConfig();
        // This is checked again on every retry, so if the config, params or token are gone by
        // then, the chain stops here with only this log line.
        if (config == null || config.getPushParams() == null || TextUtils.isEmpty(token)) {
            GSPushLog.e(TAG, "postRequest skipped: no config or token");
            return;
        }
        final IGSPushParams params = config.getPushParams();
        final ScheduledExecutorService executor = config.getExecutor();
        List<String> hosts = params.getHost();
        if (hosts == null || hosts.isEmpty()) {
            GSPushLog.e(TAG, "postRequest skipped: no host");
            return;
        }
        // retry % hosts.size() cycles through the hosts, so with two hosts, tries 0, 1 and 2 go to
        // host 0, host 1 and host 0. The path is appended with no separator added.
        final String url = hosts.get(retry % hosts.size()) + params.getPostPath();
        Runnable post = new Runnable() {
            @Override
            public void run() {
                // The body is built when the task runs, so the params getters are read on the
                // executor thread at send time.
                if (send(url, body(params, token))) {
                    GSPushLog.i(TAG, "token saved");
                } else if (retry + 1 < MAX_RETRY) {
                    executor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            postRequest(token, retry + 1);
                        }
                    }, RETRY_DELAY_SECONDS * (retry + 1), TimeUnit.SECONDS);
                } else {
                    GSPushLog.e(TAG, "token not saved after " + MAX_RETRY + " tries");
                }
            }
        };
        // execute, not schedule, so the first try starts without delay; a retry reaches this line
        // only after its scheduled delay has passed.
        executor.execute(post);
    }

    private static Map<String, String> body(IGSPushParams params, String token) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("mid", params.getMid());
        body.put("game_id", params.getGameId());
        body.put("uid", params.getUserId());
        body.put("language", params.getLanguage());
        body.put("client_type", params.getClientType());
        body.put("timezone", params.getTimezone());
        body.put("token", token);
        return body;
    }

    /**
     * Returns true only when the HTTP status is 200 and the JSON body has code 0. Any exception,
     * such as a timeout, a bad URL or a body that is not JSON, is caught and gives false.
     */
    private static boolean send(String url, Map<String, String> body) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : body.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Pairs are joined in insertion order and UTF-8 URL-encoded; a null value is sent
                // as an empty string instead of failing.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 10 s; the exception that follows is caught
            // below and counts as a failed try.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            if (connection.getResponseCode() != 200) {
                GSPushLog.e(TAG, "token save http code " + connection.getResponseCode());
                return false;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at end of stream, which ends the loop; the whole body is collected
            // before it is parsed.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            // A missing "code" field defaults to -1, so an answer without one counts as a failure.
            if (answer.optInt("code", -1) != 0) {
                GSPushLog.e(TAG, "token save failed: " + answer.optString("message"));
                return false;
            }
            return true;
        } catch (Exception e) {
            GSPushLog.e(TAG, "token save failed: " + e.getMessage());
            return false;
        } finally {
            // Runs on every path, including the early false returns and exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
