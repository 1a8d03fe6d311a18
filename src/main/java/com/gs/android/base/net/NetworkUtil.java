package com.gs.android.base.net;

import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.request.ProbeRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 网络请求入口。Every request is a form POST of params to host + path. With several hosts a
 * failed line is left for the next one (the http library's Request switches lines).
 */
public class NetworkUtil {

    /**
     * Where executeForLog sends the collection log.
     */
    public static final String LOG_PATH = "/sdk/overseas/collection/log";

    public static void execute(List<String> hosts, String path, Map<String, String> params, StringCallback callback) {
        execute(hosts, path, params, true, callback);
    }

    /**
     * @param switchLines false keeps the request on the first host: used for sends that must not
     *                    go out twice (login, mail or SMS sends, password resets, pay verify)
     */
    public static void execute(List<String> hosts, String path, Map<String, String> params, boolean switchLines,
                               StringCallback callback) {
        List<String> lines = hosts == null ? Collections.<String>emptyList() : hosts;
        if (!switchLines && lines.size() > 1) {
            lines = lines.subList(0, 1);
        }
        HttpClientUtils.doPost(lines)
                .setRequestPath(path)
                .setParams(params)
                .execute(callback);
    }

    /**
     * Like the form above, but first probes the hosts in order with a HEAD on verifyPath and
     * starts at the first one that answers 2xx. When none does, all hosts are tried as given.
     */
    public static void execute(final List<String> hosts, final String path, final Map<String, String> params,
                               final boolean switchLines, final StringCallback callback, String verifyPath) {
        if (hosts == null || hosts.size() < 2) {
            execute(hosts, path, params, switchLines, callback);
            return;
        }
        final int count = hosts.size();
        final boolean[] available = new boolean[count];
        final int[] answered = new int[1];
        for (int i = 0; i < count; i++) {
            final int index = i;
            new ProbeRequest(hosts.get(i), verifyPath).setProbeCallback(new ProbeRequest.ProbeCallback() {
                @Override
                public void onCallback(boolean isAvailable) {
                    boolean last;
                    synchronized (available) {
                        available[index] = isAvailable;
                        last = ++answered[0] == count;
                    }
                    if (last) {
                        List<String> ordered = new ArrayList<>(hosts);
                        for (int j = 0; j < count; j++) {
                            if (available[j]) {
                                ordered = new ArrayList<>(hosts.subList(j, count));
                                ordered.addAll(hosts.subList(0, j));
                                break;
                            }
                        }
                        execute(ordered, path, params, switchLines, callback);
                    }
                }
            }).probe();
        }
    }

    /**
     * Sends one collection log entry (actionname, res, code, message...).
     */
    public static void executeForLog(Map<String, String> params, StringCallback callback) {
        execute(Host.domainHost, LOG_PATH, params, true, callback);
    }
}
