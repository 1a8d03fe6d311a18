package com.base.apm.listener;

/**
 * Receives what the plugins detect: a crash, or a batch of traced network calls.
 */
public interface PluginListener {

    void onReportIssue(String pluginTag, java.util.Map<String, String> content);
}
