package com.base.commonlib.udid;

import android.os.Build;
import android.text.TextUtils;

import com.base.commonlib.buvid.DigestUtils;
import com.base.commonlib.device.DeviceUtil;

/**
 * The udid2, a device id computed from the build's hardware facts and, once known, the OAID.
 */
public class Udid2 {

    /**
     * The MD5 of brand, model, manufacturer, board, hardware, fingerprint and the stored OAID. With
     * an OAID the value is final and is saved as DeviceUtil's "udid2"; without one it is only
     * returned, so a later OAID still makes it into the saved value.
     */
    public static String calculateAtLocal() {
        String oaid = "";
        try {
            oaid = DeviceUtil.getInstance().getOaid();
        } catch (Throwable ignored) {
        }
        String udid2 = DigestUtils.md5(Build.BRAND + "|" + Build.MODEL + "|" + Build.MANUFACTURER + "|"
                + Build.BOARD + "|" + Build.HARDWARE + "|" + Build.FINGERPRINT + "|" + oaid);
        if (!TextUtils.isEmpty(oaid)) {
            DeviceUtil.getInstance().saveValue("udid2", udid2);
        }
        return udid2;
    }
}
