/*
 * onReceive rewrites the two static fields each time a battery-changed intent arrives and ignores
 * every other action. Because the fields are volatile, readers on other threads see the latest
 * values.
 */
package com.base.commonlib.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the last battery state of ACTION_BATTERY_CHANGED: the level in percent (-1 until known)
 * and the health as a word ("" until known).
 */
public class BatterReceiver extends BroadcastReceiver {

    public static volatile String batteryHealth = "";

    public static volatile int batteryLevel = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // If either extra is missing, batteryLevel keeps its previous value, which is -1 if
        // nothing has been received yet.
        if (level >= 0 && scale > 0) {
            // Integer division truncates; for example level 45 on scale 200 gives 4500 / 200 = 22.
            batteryLevel = level * 100 / scale;
        }
        // Health is rewritten on every broadcast; a missing extra falls back to
        // BATTERY_HEALTH_UNKNOWN, which maps to "unknown".
        batteryHealth = healthName(intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
                BatteryManager.BATTERY_HEALTH_UNKNOWN));
    }

    /**
     * Any code not listed here, UNKNOWN included, gives "unknown".
     */
    private static String healthName(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "overheat";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "over_voltage";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "failure";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "cold";
            default:
                return "unknown";
        }
    }
}
