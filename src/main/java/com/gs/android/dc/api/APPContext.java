/*
 * Process-wide holder of network settings: one host list plus two timeout pairs, one for ordinary
 * requests and one for sniff probes. The constructor sets the defaults. configureCDNData and
 * configureConfigData overwrite only the values the server JSON actually supplies. The getters
 * return the same mutable objects that those methods change, so callers read the latest values at
 * the moment they call.
 */
package com.gs.android.dc.api;

import android.text.TextUtils;

import com.gs.android.dc.domain.model.SchemaHostList;
import com.gs.android.dc.domain.model.Timeout;

import org.json.JSONObject;

public class APPContext {
    private static volatile APPContext instance;

    private final SchemaHostList schemaHostList;
    private final Timeout commonTimeout;
    private final Timeout sniffTimeout;

    private APPContext() {
        schemaHostList = new SchemaHostList();
        // Defaults stay in force until server JSON supplies non-zero replacements; the unit is
        // whatever Timeout.UNIT names.
        commonTimeout = new Timeout(4000L, 4000L);
        sniffTimeout = new Timeout(1500L, 2000L);
    }

    public static APPContext getInstance() {
        if (instance == null) {
            synchronized (APPContext.class) {
                if (instance == null) {
                    instance = new APPContext();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the "switch" object. optInt yields 0 for a missing or non-numeric key, so 0 means keep
     * the current value. For example, {"switch":{"android_read_timeout":8000}} changes only the
     * common read timeout to 8000. The two verify keys go to sniffTimeout.
     */
    public void configureCDNData(JSONObject jsonObject) {
        JSONObject switchObject = jsonObject.optJSONObject("switch");
        if (switchObject != null) {
            int connectTimeOut = switchObject.optInt("android_connect_timeout");
            int readTimeOut = switchObject.optInt("android_read_timeout");
            int verifyConnectTimeOut = switchObject.optInt("android_verify_connect_timeout");
            int sniffReadTimeOut = switchObject.optInt("android_verify_read_timeout");

            if (connectTimeOut != 0) {
                commonTimeout.setConnectTimeout(connectTimeOut);
            }

            if (readTimeOut != 0) {
                commonTimeout.setReadTimeout(readTimeOut);
            }

            if (verifyConnectTimeOut != 0) {
                sniffTimeout.setConnectTimeout(verifyConnectTimeOut);
            }

            if (sniffReadTimeOut != 0) {
                sniffTimeout.setReadTimeout(sniffReadTimeOut);
            }

        }
    }

    /**
     * An empty or missing host string leaves that list unchanged. The toggle uses -1 as its
     * "absent" marker, so 0 is a real value: {"android_https_switch":0} sets the toggle to 0 and
     * leaves both lists as they are.
     */
    public void configureConfigData(JSONObject jsonObject) {
        String httpHosts = jsonObject.optString("config_android_http_list");
        String httpsHosts = jsonObject.optString("config_android_https_list");
        int httpsToggle = jsonObject.optInt("android_https_switch", -1);

        if (!TextUtils.isEmpty(httpHosts)) {
            schemaHostList.setHttpList(httpHosts);
        }

        if (!TextUtils.isEmpty(httpsHosts)) {
            schemaHostList.setHttpsList(httpsHosts);
        }

        if (httpsToggle != -1) {
            schemaHostList.setHttpsToggle(httpsToggle);
        }
    }

    public Timeout getCommonTimeout() {
        return commonTimeout;
    }

    public SchemaHostList getSchemaHostList() {
        return schemaHostList;
    }

    public Timeout getSniffTimeout() {
        return sniffTimeout;
    }

}
