package com.base.commonlib.device;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks for a virtual-app container (an app that runs other apps inside its own data folder):
 * "virtual" is "1" when this app's files folder does not sit in its own data folder, or the
 * package name appears more than once in its path, else "0".
 */
public class Va {

    public static Map<String, Object> checkVirtual(Context context) {
        Map<String, Object> result = new HashMap<>();
        boolean virtual = false;
        try {
            String pkg = context.getPackageName();
            String filesDir = context.getFilesDir().getAbsolutePath();
            String dataDir = context.getApplicationInfo().dataDir;
            if (dataDir != null && !filesDir.startsWith(dataDir)) {
                virtual = true;
            }
            int first = filesDir.indexOf(pkg);
            if (first >= 0 && filesDir.indexOf(pkg, first + pkg.length()) >= 0) {
                virtual = true;
            }
        } catch (Throwable ignored) {
        }
        result.put("virtual", virtual ? "1" : "0");
        return result;
    }
}
