/*
 * Keeps one process-wide monitor made from a Builder's config. The private constructor hands each
 * plugin the application, listener and debug flag, so every plugin is initialized before anything
 * can start it. Callers run init first and then reach the instance through with(), which throws
 * until init has run. startAllPlugins and stopAllPlugins only touch plugins whose started flag is
 * the opposite, so calling either twice does nothing the second time.
 */
package com.base.apm;

import android.app.Application;
import android.util.Log;

import com.base.apm.listener.PluginListener;
import com.base.apm.plugin.Plugin;

import java.util.HashSet;

/**
 * Process-wide monitor that holds the plugins given to its builder. init installs it once; with()
 * returns the installed instance.
 */
public class Skynet {
    private static final String TAG = "Skynet";
    /**
     * Volatile because isInstalled and with read it without the lock that init writes it under.
     */
    private static volatile Skynet sInstance;

    /**
     * Same set object the Builder filled; neither SkynetConfig nor Skynet copies it.
     */
    private final HashSet<Plugin> plugins;

    private Skynet(SkynetConfig config) {
        plugins = config.plugins;
        for (Plugin plugin : plugins) {
            // This runs inside synchronized init, so racing init calls cannot initialize the
            // plugins twice.
            plugin.init(config.application, config.listener, config.debug);
        }
    }

    public static boolean isInstalled() {
        return sInstance != null;
    }

    /**
     * Only the first config is used; later calls keep the installed instance.
     */
    public static synchronized Skynet init(SkynetConfig config) {
        if (sInstance == null) {
            sInstance = new Skynet(config);
        } else {
            Log.w(TAG, "Skynet is already installed");
        }
        return sInstance;
    }

    public static Skynet with() {
        if (sInstance == null) {
            throw new IllegalStateException("Skynet is not installed, call Skynet.init first");
        }
        return sInstance;
    }

    public void startAllPlugins() {
        for (Plugin plugin : plugins) {
            if (!plugin.isPluginStarted()) {
                plugin.start();
            }
        }
    }

    public void stopAllPlugins() {
        for (Plugin plugin : plugins) {
            if (plugin.isPluginStarted()) {
                plugin.stop();
            }
        }
    }

    /**
     * Null when there is no plugin, so a caller that finds a set can read its first element.
     */
    public HashSet<Plugin> getPlugins() {
        return plugins.isEmpty() ? null : plugins;
    }

    public static class Builder {
        private final Application application;
        private boolean debug;
        private final HashSet<Plugin> plugins = new HashSet<>();
        private PluginListener listener;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder plugin(Plugin plugin) {
            // A HashSet, so the same plugin object added twice is kept once, and plugins are
            // iterated in no set order.
            plugins.add(plugin);
            return this;
        }

        public Builder patchListener(PluginListener listener) {
            this.listener = listener;
            return this;
        }

        public SkynetConfig build() {
            return new SkynetConfig(application, debug, plugins, listener);
        }
    }
}
