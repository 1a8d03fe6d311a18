/*
 * Reports captcha and SMS-code send outcomes as "captcha" click events through TrackDataApi, each
 * with a result flag, error code and message, plus a readable type name for SMS codes.
 */
package com.gs.android.accountloginlib.tel;

import android.text.TextUtils;

import com.gs.android.base.trackdata.TrackDataApi;

import java.util.HashMap;
import java.util.Map;

public class TrackTelCaptchaUtil {

    /**
     * Any other value, such as 4, gives "", and trackCaptchaData then leaves "type" out.
     */
    private static String getRealSmsType(int smsType) {
        if (smsType == 0) {
            return "login_tel";
        } else if (smsType == 1) {
            return "bind_tel";
        } else if (smsType == 2) {
            return "change_verify_tel";
        } else if (smsType == 3) {
            return "change_bind_tel";
        } else if (smsType == 9) {
            return "verify_tel";
        }
        return "";
    }

    private static void trackCaptchaData(String action, boolean success, String type, int errCode, String errMessage) {
        Map<String, String> map = new HashMap<>();
        // "1" means success and "2" means failure; code and message are sent on success too, as
        // TelCaptchaManager does with 0 and "".
        map.put("result", (success ? "1" : "2"));
        map.put("code", String.valueOf(errCode));
        map.put("message", errMessage);
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        TrackDataApi.clickEvent("captcha", action, map);
    }

    public static void trackCaptchaSendData(boolean success, int errCode, String errMessage) {
        trackCaptchaData("captcha_send", success, "", errCode, errMessage);
    }

    public static void trackSmsCodeData(boolean success, int smsType, int errCode, String errMessage) {
        trackCaptchaData("sms_code_send", success, getRealSmsType(smsType), errCode, errMessage);
    }
}
