package com.gs.android.dc.domain.model;

import android.app.Activity;
import android.text.TextUtils;

import com.gs.android.base.net.Host;
import com.gs.android.dc.api.APPContext;

/**
 * First lines of data collection at each init, until the config names its own: the SDK's domain
 * hosts, for both schemes.
 */
public class DataHost {

    public static void init(Activity activity) {
        SchemaHostList hosts = APPContext.getInstance().getSchemaHostList();
        String lines = TextUtils.join(",", Host.domainHost);
        hosts.setHttpList(lines);
        hosts.setHttpsList(lines);
    }
}
