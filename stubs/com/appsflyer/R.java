// Stands in for the AppsFlyer SDK (com.appsflyer:af-android-sdk), which can't be had here.
package com.appsflyer;

/** Resource ids of the library: plain values, no resources behind them. */
public final class R {

    public static final class animator {
        public static final int fragment_close_enter = 0x7f020000;
    }

    public static final class attr {
        public static final int actionBarDivider = 0x7f030000;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
        public static final int abc_config_actionMenuItemAllCaps = 0x7f040001;
    }
}
