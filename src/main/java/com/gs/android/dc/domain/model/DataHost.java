package com.gs.android.dc.domain.model;

import android.app.Activity;
import android.text.TextUtils;

import com.gs.android.base.net.Host;
import com.gs.android.dc.api.APPContext;

/**
 * First lines of data collection, before the config names its own: the SDK's domain hosts, for
 * both schemes. A host list the config already set is kept.
 */
public class DataHost {

    public static void init(Activity activity) {
        SchemaHostList hosts = APPContext.getInstance().getSchemaHostList();
        if (!hosts.getSchemaHostList().isEmpty()) {
            return;
        }
        String lines = TextUtils.join(",", Host.domainHost);
        hosts.setHttpList(lines);
        hosts.setHttpsList(lines);
    }
}
