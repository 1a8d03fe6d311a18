package com.base.apm;

import android.app.Application;

import com.base.apm.listener.PluginListener;
import com.base.apm.plugin.Plugin;

import java.util.HashSet;

/**
 * What Skynet.Builder collected: the plugins and the listener their issues go to.
 */
public class SkynetConfig {
    final Application application;
    final boolean debug;
    final HashSet<Plugin> plugins;
    final PluginListener listener;

    SkynetConfig(Application application, boolean debug, HashSet<Plugin> plugins, PluginListener listener) {
        this.application = application;
        this.debug = debug;
        this.plugins = plugins;
        this.listener = listener;
    }
}
