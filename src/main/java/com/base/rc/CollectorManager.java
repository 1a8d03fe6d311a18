package com.base.rc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.base.trackingdata.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Risk-control collector, driven by feature flags. Once enabled, each report looks up which of the
 * listed packages (comma-separated) and which black-listed packages are installed and, when the app
 * store check is on, which installer put this app on the device, and sends that as a system event
 * of page "rc". Disabled, it reports nothing.
 */
public class CollectorManager {
    private static final CollectorManager INSTANCE = new CollectorManager();

    private volatile boolean enable;
    private volatile boolean appStoreCheckEnable;
    private volatile String pkgList = "";
    private volatile String blackList = "";

    public static CollectorManager getInstance() {
        return INSTANCE;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setAppStoreCheckEnable(boolean appStoreCheckEnable) {
        this.appStoreCheckEnable = appStoreCheckEnable;
    }

    public void setPkgList(String pkgList) {
        this.pkgList = pkgList;
    }

    public void setBlackList(String blackList) {
        this.blackList = blackList;
    }

    public void report(Context context) {
        if (!enable || context == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        Map<String, String> data = new HashMap<>();
        data.put("installed_pkg", TextUtils.join(",", installed(pm, pkgList)));
        data.put("black_pkg", TextUtils.join(",", installed(pm, blackList)));
        if (appStoreCheckEnable) {
            String installer = null;
            try {
                installer = pm.getInstallerPackageName(context.getPackageName());
            } catch (Exception ignored) {
            }
            data.put("installer", installer == null ? "" : installer);
        }
        Track.getInstance().reportSystemEvent(true, "rc", "collect", "", "2", data);
    }

    private static List<String> installed(PackageManager pm, String packages) {
        List<String> found = new ArrayList<>();
        if (TextUtils.isEmpty(packages)) {
            return found;
        }
        for (String pkg : packages.split(",")) {
            pkg = pkg.trim();
            if (pkg.isEmpty()) {
                continue;
            }
            try {
                pm.getPackageInfo(pkg, 0);
                found.add(pkg);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return found;
    }
}
