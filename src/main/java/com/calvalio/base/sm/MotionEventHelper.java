package com.calvalio.base.sm;

import android.view.MotionEvent;

import java.util.ArrayDeque;

/**
 * Keeps the latest touch events, newest last, as one line each: time, action, position, pressure,
 * device, source and tool.
 */
public class MotionEventHelper {

    private static final int MAX_EVENTS = 50;
    private static final ArrayDeque<String> EVENTS = new ArrayDeque<>();

    public static void addEvent(MotionEvent event) {
        if (event == null) {
            return;
        }
        String record = TsHelper.getCurTs() + "," + event.getActionMasked() + "," + event.getRawX() + "," + event.getRawY()
                + "," + event.getPressure() + "," + TouchEventUtil.getDeviceName(event) + "," + TouchEventUtil.getSource(event)
                + "," + TouchEventUtil.getToolType(event);
        synchronized (EVENTS) {
            if (EVENTS.size() >= MAX_EVENTS) {
                EVENTS.removeFirst();
            }
            EVENTS.addLast(record);
        }
    }
}
