package com.gs.android.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class PackageUtils {

    /**
     * The app's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
