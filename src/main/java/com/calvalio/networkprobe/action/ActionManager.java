package com.calvalio.networkprobe.action;

import android.content.Context;

import com.calvalio.networkprobe.listener.OnProbeListener;

/**
 * Makes probe runs. The type (0 to 3) says who asked: 1 the config request, 2 the network test
 * screen, 3 the SDK's probeNetwork call; it goes into the report.
 */
public class ActionManager {

    public static IAction createAction(Context context, int type, OnProbeListener listener) {
        return new ProbeAction(context.getApplicationContext(), type, listener);
    }
}
