package com.gs.android.base.net;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.config.SDKConfig;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 域名配置。Every host comes from one setting, the string resource gs_host (a base URL such as
 * http://127.0.0.1:18090). The lists are what NetworkUtil switches over when a line fails; the
 * single strings are bases that callers append their own paths to, except the two tracker ones,
 * which the tracker takes as whole URLs.
 */
public class Host {

    public static List<String> loginHost = Collections.emptyList();
    public static List<String> payHost = Collections.emptyList();
    public static List<String> domainHost = Collections.emptyList();
    public static List<String> announcementHost = Collections.emptyList();
    public static List<String> contractsConfigHost = Collections.emptyList();
    public static List<String> contractsConfigHostV2 = Collections.emptyList();
    public static List<String> cloudStorageHost = Collections.emptyList();
    public static List<String> configAiHelpCsHost = Collections.emptyList();

    public static String featureFlagsHost = "";
    public static String trackApmConfigHost = "";
    public static String trackApmReportHost = "";
    public static String loginContractHost = "";
    public static String defaultUserAgreementUrl = "";
    public static String defaultUserPrivacyUrl = "";

    private static String baseHost = "";

    private static boolean hostGiven;

    /**
     * Reads the host setting gs_host, unless setHost already gave the host.
     */
    public static void init(Context context) {
        if (!hostGiven) {
            pointAt(ResourceUtil.getString(context, "gs_host"));
        }
    }

    /**
     * Points every host at one base URL from now on, init included: a test passes the address of
     * a stand-in server it started.
     */
    public static void setHost(String host) {
        hostGiven = true;
        pointAt(host);
    }

    private static void pointAt(String host) {
        baseHost = host == null ? "" : host;
        loginHost = hostList();
        payHost = hostList();
        domainHost = hostList();
        announcementHost = hostList();
        contractsConfigHost = hostList();
        contractsConfigHostV2 = hostList();
        cloudStorageHost = hostList();
        configAiHelpCsHost = hostList();
        featureFlagsHost = baseHost;
        trackApmConfigHost = baseHost + "/apm/track/config";
        trackApmReportHost = baseHost + "/apm/track/report";
        loginContractHost = baseHost;
        defaultUserAgreementUrl = baseHost + "/userAgreement.html?type=3";
        defaultUserPrivacyUrl = baseHost + "/userAgreement.html?type=4";
    }

    /**
     * Takes the lines the server config names: the login lines from https_list (http_list when
     * config_https is off) and the pay line from the pay url, both comma separated. A config
     * without them keeps the lines of the setting.
     */
    public static void updateHost(SDKConfig config) {
        if (config == null) {
            return;
        }
        List<String> login = split(config.getConfigHttps() ? config.getHttpsList() : config.getHttpList());
        if (!login.isEmpty()) {
            loginHost = login;
        }
        List<String> pay = split(config.getConfigPayAndroidHttpsSwitch()
                ? config.getConfigPayHttpsUrl() : config.getConfigPayHttpUrl());
        if (!pay.isEmpty()) {
            payHost = pay;
        }
    }

    /**
     * The lines asked for the server config before any config is known.
     */
    public static String[] getDefaultBaseHttpsHost() {
        return new String[]{baseHost};
    }

    private static List<String> hostList() {
        return Collections.singletonList(baseHost);
    }

    private static List<String> split(String hosts) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(hosts)) {
            for (String host : hosts.split(",")) {
                if (!TextUtils.isEmpty(host.trim())) {
                    list.add(host.trim());
                }
            }
        }
        return list;
    }
}
