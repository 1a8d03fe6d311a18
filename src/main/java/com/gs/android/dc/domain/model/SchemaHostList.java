package com.gs.android.dc.domain.model;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The lines of data collection, best first. The http and https lists are comma separated hosts
 * (host[:port]); the https toggle (1, the default) picks the https list with "https://", 0 the
 * http list with "http://". An entry that already names its scheme keeps it. A line that answered
 * is moved to the front (sortSchemaHosts).
 */
public class SchemaHostList {

    private String httpList = "";
    private String httpsList = "";
    private int httpsToggle = 1;
    private final ArrayList<String> schemaHosts = new ArrayList<>();

    public synchronized void setHttpList(String httpList) {
        this.httpList = httpList;
        rebuild();
    }

    public synchronized void setHttpsList(String httpsList) {
        this.httpsList = httpsList;
        rebuild();
    }

    public synchronized void setHttpsToggle(int httpsToggle) {
        this.httpsToggle = httpsToggle;
        rebuild();
    }

    /**
     * A copy of the lines, e.g. [https://a.example.com, https://b.example.com].
     */
    public synchronized ArrayList<String> getSchemaHostList() {
        return new ArrayList<>(schemaHosts);
    }

    /**
     * The first line, or "" when there is none.
     */
    public synchronized String bestSchemaHost() {
        return schemaHosts.isEmpty() ? "" : schemaHosts.get(0);
    }

    /**
     * Moves the line with this scheme and host (any port) to the front.
     */
    public synchronized void sortSchemaHosts(String scheme, String host) {
        String prefix = scheme + "://" + host;
        for (int i = 0; i < schemaHosts.size(); i++) {
            String line = schemaHosts.get(i);
            if (line.equals(prefix) || line.startsWith(prefix + ":") || line.startsWith(prefix + "/")) {
                schemaHosts.add(0, schemaHosts.remove(i));
                return;
            }
        }
    }

    private void rebuild() {
        boolean https = httpsToggle == 1;
        String list = https ? httpsList : httpList;
        schemaHosts.clear();
        if (TextUtils.isEmpty(list)) {
            return;
        }
        for (String host : list.split(",")) {
            String line = host.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (!line.contains("://")) {
                line = (https ? "https://" : "http://") + line;
            }
            while (line.endsWith("/")) {
                line = line.substring(0, line.length() - 1);
            }
            if (!schemaHosts.contains(line)) {
                schemaHosts.add(line);
            }
        }
    }
}
