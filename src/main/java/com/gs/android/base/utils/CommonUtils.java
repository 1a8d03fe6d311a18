/*
 * Collects device facts as strings for reporting, and checks email, password and JSON input. Each
 * lookup through a system service catches any exception and falls back to "" or false, so callers
 * get a value instead of a crash.
 */
package com.gs.android.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Device facts the SDK reports, and the input checks its screens share.
 */
public class CommonUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * "1" when an su binary is present, else "0".
     */
    public static String isRoot() {
        // Only these three fixed paths are checked, so an su binary anywhere else still gives "0".
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return "1";
            }
        }
        return "0";
    }

    public static String getPfVer(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand(Context context) {
        return Build.BRAND;
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getOperator(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager gives "" rather than a null name.
            return manager == null ? "" : manager.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "WIFI", "MOBILE", another type name, or "" when offline.
     */
    public static String getNetWork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A network must be connected to count; one that is present but not connected reports
            // "", the same as no network.
            return info == null || !info.isConnected() ? "" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static boolean isConnectingToInternet(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkEmail(String email) {
        // The input is trimmed before matching, so leading or trailing spaces still pass, while
        // the anchors make the regex cover the whole trimmed text.
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * A password is 6 to 16 characters.
     */
    public static boolean checkPassword(String password) {
        // Counts UTF-16 chars, with no rule on which characters are allowed: "12345" (5) fails,
        // "123456" (6) passes, and 17 characters fail.
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    public static boolean checkIsJSONObject(String text) {
        try {
            // Only a JSON object passes; text that parses as something else, such as "[1]", throws
            // and gives false.
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
