package com.gs.android.base.trackdata;

import android.app.Application;

import com.base.apm.listener.PluginListener;
import com.base.trackingdata.Track;

import java.util.Map;

/**
 * Sends each issue the APM plugins report (a crash, a batch of traced network calls) as a system
 * event of page "apm", named after the plugin.
 */
public class DefaultSkynetPluginListener implements PluginListener {

    public DefaultSkynetPluginListener(Application application) {
    }

    @Override
    public void onReportIssue(String pluginTag, Map<String, String> content) {
        Track.getInstance().reportSystemEvent(true, "apm", pluginTag, "", "2", content);
    }
}
