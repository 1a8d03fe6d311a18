/*
 * Reports whether this app may post notifications, picking a check by Android version. From API 26
 * it reaches the notification manager's hidden service by reflection and calls
 * areNotificationsEnabledForPackage with the package name and uid. Below that it calls
 * AppOpsManager.checkOpNoThrow by reflection for OP_POST_NOTIFICATION. Both paths return true when
 * reflection fails, so an unreadable state counts as enabled.
 */
package com.gs.android.pushauthlib;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Method;

public class PushNotificationUtils {
    private final static String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private final static String CHECK_OP_NO_THROW = "checkOpNoThrow";

    /**
     * Android8.0+判断权限的方法
     */
    private static boolean isEnableV26(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        boolean reFlag = false;
        try {
            Method method = null;
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Class<?> cls = mNotificationManager.getClass();
            Method m = cls.getDeclaredMethod("getService");
            m.setAccessible(true);
            Object invoke = m.invoke(mNotificationManager);
            // If getService returns null, invoke stays null, the unboxing cast below throws
            // NullPointerException, and the catch turns that into true.
            if (invoke != null) {
                Class<?> clsService = invoke.getClass();
                Method areNotificationsEnabledForPackage = clsService.getDeclaredMethod("areNotificationsEnabledForPackage",
                        new Class[]{String.class, Integer.TYPE});
                areNotificationsEnabledForPackage.setAccessible(true);
                method = areNotificationsEnabledForPackage;
                invoke = method.invoke(invoke, new Object[]{pkg, uid});
            }
            // This unboxes the service's answer; a non-Boolean result throws ClassCastException,
            // which the catch also maps to true.
            reFlag = ((Boolean) invoke);
        } catch (Exception e) {
            // Any reflection failure, such as a missing hidden method or a denied access, reports
            // notifications as enabled.
            reFlag = true;
        }
        return reFlag;
    }

    /***
     * Android8.0以下判断权限的方法
     */
    private static boolean isEnabledV19(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsManager;
        boolean haveCheckOpNoThrowMethod = false;
        try {
            appOpsManager = AppOpsManager.class;
            haveCheckOpNoThrowMethod = appOpsManager.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class) != null;
            int value = (int) appOpsManager.getDeclaredField(OP_POST_NOTIFICATION).get(Integer.class);
            Integer mode = (Integer) appOpsManager.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class)
                    .invoke(mAppOps, value, uid, pkg);

            // mode is unboxed for the comparison; any mode other than MODE_ALLOWED, such as
            // ignored or errored, gives false.
            return !haveCheckOpNoThrowMethod || mode == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable e) {
            e.printStackTrace();
            // A failure here also counts as enabled, after the stack trace is printed.
            return true;
        }
    }

    /**
     * 检测是否打开通知权限
     */
    public static boolean isNotifyEnabled(Context c) {
        // API 26 and above use the notification service check; older versions use app ops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android8.0+的判断方式
            return isEnableV26(c);
        } else {
            //Android 8.0以下的判断方式
            return isEnabledV19(c);
        }
    }


}
