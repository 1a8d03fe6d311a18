/*
 * Builds device identifiers and caches them in the default GameSpUtils file or in UDIDModel.
 * getUdid returns the cached UDID if there is one. Otherwise it takes getHwId's result, or a
 * random UUID if that result is shorter than four characters, and saves it. getHwId joins a Wi-Fi
 * MAC, a Bluetooth address property, an MMC id and a USB serial with '|' separators, applies a
 * chained XOR and Base64-encodes the bytes. getAndroidId and getInstallId follow the same pattern:
 * read from cache, otherwise compute and store. The three hardware lookups memoize into static
 * fields under the class lock. getPlatformSeed returns device info only while the
 * "report_device_info" flag is "1".
 */
package com.gs.android.base.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.base.commonlib.device.DeviceUtil;
import com.base.featureflag.FeatureFlagsAPI;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.UDIDModel;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class HwIdHelper {
    /**
     * Preference key under which getAndroidId caches the first value it reads.
     */
    public static final String LAST_ANDROID_ID = "last_android_id";
    /**
     * Preference key for the random per-install UUID created by getInstallId.
     */
    public static final String INSTALL_ID = "install_id";

    /**
     * Memoized lookups where null means "not looked up yet". Any non-null result, including an
     * empty string, is kept and never retried.
     */
    private static String sWifiMac;
    private static String sUsbId;
    private static String sMmcId;

    public static String getAndroidId() {
        String androidId =
                GameSpUtils.getInstance().getString(LAST_ANDROID_ID, "");
        // The system setting is read only on a cache miss with a context available. The value is
        // stored even if empty, so an empty read is retried on the next call.
        if (TextUtils.isEmpty(androidId) && GameModel.getApplicationContext() != null) {
            androidId = Settings.System.getString(GameModel.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            GameSpUtils.getInstance().putString(LAST_ANDROID_ID, androidId);
            LogUtils.d("HwIdHelper", "get android id");
        } else {
            LogUtils.d("HwIdHelper", "getAndroidId from cache");
        }
        if (TextUtils.isEmpty(androidId)) {
            // If we can't get Android ID, fall back to a fixed placeholder without saving it.
            androidId = "0000000000000000";
        }
        return androidId;

    }

    /**
     * The three '|' separators are always appended. If no part is found, the builder holds just
     * "|||" (three characters), and the method returns it without scrambling.
     */
    @SuppressWarnings("deprecation")
    private static String getHwId(Context context) {
        /** Use mac-address, bt-addr, mmc-id, usb serialno to construct the HW-ID. */
        StringBuffer sb = new StringBuffer();
        // Add mac-address.
        String macAddr = getWifiMacAddr(context);
        if (macAddr != null) {
            macAddr = macAddr.replaceAll("", "").toLowerCase();
            // ignore all same alphabet such as AA:AA:AA:AA:AA
            if (isValidMac(macAddr)) {
                sb.append(macAddr);
            }
        }
        sb.append('|');

        // Add bt-addr.
        String btAddr = MiscHelper.getprop("persist.service.bdroid.bdaddr");
        if (btAddr.length() > 0) {
            btAddr = btAddr.replaceAll("", "").toLowerCase();
            if (isValidMac(btAddr)) {
                sb.append(btAddr);
            }
        }
        sb.append('|');

        // Add MMC identification string.
        String mmcId = getMmcId();
        if (mmcId != null) {
            sb.append(mmcId.toLowerCase());
        }
        sb.append('|');

        // Add USB serial number.
        String usbId = getUsbId();
        if (usbId != null) {
            sb.append(usbId.toLowerCase());
        }

        if (sb.length() < 4) {
            return sb.toString();
        }

        // getBytes uses the platform default charset.
        byte[] sorted = sb.toString().getBytes();
        // Obfuscate with a chained XOR.
        sorted[0] ^= (sorted.length & 0xFF);
        for (int i = 1; i < sorted.length; i++) {
            sorted[i] ^= (sorted[i - 1] & 0xFF);
        }
        try {
            // Base64.DEFAULT wraps lines, so the encoded result ends with a newline.
            return new String(Base64.encode(sorted, Base64.DEFAULT));
        } catch (Exception e) {
            return sb.toString();
        }
    }


    public static String getInstallId() {
        String installId = GameSpUtils.getInstance().getString(INSTALL_ID, "");
        if (TextUtils.isEmpty(installId)) {
            // Created once and persisted, so the same value is returned until this preferences
            // file is cleared or the app data is removed.
            installId = UUID.randomUUID().toString();
            GameSpUtils.getInstance().putString(INSTALL_ID, installId);
        }
        return installId;
    }


    /**
     * This and the other memoizing lookups are static synchronized, so they share one lock on the
     * class.
     */
    private static synchronized String getMmcId() {
        if (sMmcId != null) {
            return sMmcId;
        }
        sMmcId = MmcId.getMyMmmcId();
        return sMmcId;
    }

    public static String getPlatformSeed() {

        try {
            // Any flag value other than "1", or any exception here, makes the method return "".
            if (FeatureFlagsAPI.getInstance().getFeatureFlagByKey("report_device_info", "0")
                    .equals("1")) {
                DeviceUtil.getInstance().setAgreePrivacyPolicy();
                return DeviceUtil.getInstance().getDeviceInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 读取 wlan0 网卡的硬件地址
     *
     * @return String
     */
    @SuppressWarnings("unused")
    public static String getSupportWifiMacAdd() {
        // Looks only at the interface named wlan0, ignoring case. If it has no hardware address
        // the method returns "". If there is no wlan0 or an error occurs, it returns "can't get
        // wifimac". That text is 17 characters long, so isValidMac rejects it.
        try {
            List<NetworkInterface> all = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "can't get wifimac";
    }

    public static String getUdid(Context context) {

        String uuid;
        // A cache hit returns before any hardware lookup happens.
        UDIDModel udidModel = new UDIDModel(context);
        String cache_udid = udidModel.getCachedUDID();
        if (!TextUtils.isEmpty(cache_udid)) {
            return cache_udid;
        }

        String hw_id = getHwId(context);

        hw_id = hw_id.replaceAll("", "");
        LogUtils.d("UDID", "hwid:" + hw_id);
        // A short id is not used; a random UUID replaces it, and saveUdid below keeps that UUID
        // for later calls.
        if (hw_id.length() < 4) {
            uuid = UUID.randomUUID().toString();
            LogUtils.d("UDID", "new_uuid:" + uuid);
        } else {
            uuid = hw_id;
        }

        udidModel.saveUdid(uuid);
        return uuid;
    }

    private static synchronized String getUsbId() {
        if (sUsbId != null) {
            return sUsbId;
        }
        sUsbId = UsbId.getMyUsbId();
        return sUsbId;
    }

    /**
     * Sources are tried in order: the system property, then WifiManager connection info, then the
     * wlan0 scan. Every return path leaves sWifiMac as it stands, so later calls reuse it,
     * including an empty or fallback value.
     */
    private static synchronized String getWifiMacAddr(Context context) {
        try {
            if (sWifiMac != null) {
                return sWifiMac;
            }

            sWifiMac = MiscHelper.getprop("wlan.lge.wifimac");
            if (sWifiMac.length() > 0) {
                return sWifiMac;
            }

            if (context == null) {
                return sWifiMac;
            }

            WifiManager wm =
                    (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                return sWifiMac;
            }

            WifiInfo wi = wm.getConnectionInfo();
            if (wi == null) {
                return sWifiMac;
            }

            try {
                sWifiMac = wi.getMacAddress();
                if (!TextUtils.isEmpty(sWifiMac) && !"".equals(sWifiMac)) {
                    return sWifiMac;
                }
            } catch (Exception ignore) {
                // do nothing
            }

            if (Build.VERSION.SDK_INT >= 9) {
                sWifiMac = getSupportWifiMacAdd();
            }

            return sWifiMac;
        } catch (Exception e) {
            return sWifiMac;
        }
    }

    /**
     * Accepts only 12-character strings that are not a single repeated character. For example,
     * "aaaaaaaaaaaa" gives false, "a0b1c2d3e4f5" gives true, and any 17-character string gives
     * false.
     */
    private static boolean isValidMac(String mac) {
        /** Ignore all same alphabet such as AA:AA:AA:AA:AA */
        if (mac == null || mac.length() != 12) {
            return false;
        }
        char firstChar = mac.charAt(0);
        for (int i = 1; i < mac.length(); i++) {
            if (firstChar != mac.charAt(i)) {
                return true;
            }
        }
        return false;
    }
}
