/*
 * getHook reads the memory map once, then tests each framework three ways. Because of ||, a check
 * stops at its first hit. The results go into a new map as "1" or "0" strings.
 */
package com.base.commonlib.device;

import android.content.Context;
import android.content.pm.PackageManager;

import com.base.commonlib.io.IOUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks for hook frameworks: "xposed" and "substrate" are each "1" when the framework's installer
 * app is present, its classes are loaded in this process or its libraries are mapped into it,
 * else "0".
 */
public class Hook {

    public static Map<String, Object> getHook(Context context) {
        // The maps text is read once and shared by both framework checks; if reading fails it is
        // "", and every maps.contains test is false.
        String maps = readMaps();
        Map<String, Object> result = new HashMap<>();
        boolean xposed = isInstalled(context, "de.robv.android.xposed.installer")
                || hasClass("de.robv.android.xposed.XposedBridge")
                || maps.contains("XposedBridge");
        boolean substrate = isInstalled(context, "com.saurik.substrate")
                || hasClass("com.saurik.substrate.MS")
                || maps.contains("com.saurik.substrate") || maps.contains("libsubstrate");
        result.put("xposed", xposed ? "1" : "0");
        result.put("substrate", substrate ? "1" : "0");
        return result;
    }

    /**
     * Probes the PackageManager for the package; a null context, an unknown package or any other
     * error all give false.
     */
    private static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean hasClass(String name) {
        try {
            // Only classes visible to the system class loader are found; any failure to load
            // counts as absent.
            ClassLoader.getSystemClassLoader().loadClass(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns only the map lines for mapped .so and .jar files, joined with newlines; errors leave
     * whatever was read so far.
     */
    private static String readMaps() {
        StringBuilder sb = new StringBuilder();
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/self/maps");
            br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.endsWith(".so") || line.endsWith(".jar")) {
                    sb.append(line).append('\n');
                }
            }
        } catch (Throwable ignored) {
        } finally {
            // The buffered reader is closed first; closing it also closes fr, so the second close
            // is a quiet no-op.
            IOUtil.close(br);
            IOUtil.close(fr);
        }
        return sb.toString();
    }
}
