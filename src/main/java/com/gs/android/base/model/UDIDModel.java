/*
 * Keeps a device identifier in two places, the private device_info SharedPreferences and a file on
 * external storage, and keeps them in step. getCachedUDID prefers the file and copies it into
 * preferences when found; otherwise it falls back to preferences and copies that value out to the
 * file. saveUdid writes both. External storage is skipped on API level 30 and above, without the
 * storage permission, or when storage is not mounted, which leaves preferences as the only copy.
 */
package com.gs.android.base.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.gs.android.base.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

public class UDIDModel {
    public static final String UDID = "udid";
    private final Context mContext;
    private final SharedPreferences sharedPreferences;
    private final String sdCachedPath = Environment.getExternalStorageDirectory() + "/GS/udid";

    public UDIDModel(Context context) {
        this.mContext = context;
        this.sharedPreferences = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
    }

    /**
     * Every path that cannot read the file returns null instead of throwing, including read
     * errors. A checkPermission result other than 0 means the permission is not granted.
     */
    private String getFromSDCard() {
        if (Build.VERSION.SDK_INT >= 30) {
            return null;
        }
        if (mContext.checkPermission("android.permission.READ_EXTERNAL_STORAGE", Process.myPid(), Process.myUid()) != 0) {
            LogUtils.d("UDID", "getFromSDCard_no_read_sdcard_permission,return null");
            return null;
        }
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File file = new File(sdCachedPath);
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    byte[] buffer = new byte[fis.available()];
                    fis.read(buffer);
                    fis.close();
                    return new String(buffer, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * apply() writes in the background, so the log line only means the edit was queued.
     */
    private void saveUDIDToSP(String udid) {
        sharedPreferences.edit().putString(UDID, udid).apply();
        LogUtils.d("UDID", "save_udid_to_sp_succeed");
    }

    /**
     * Creates the parent directory when it is missing, then overwrites any existing file with the
     * UTF-8 bytes of the value.
     */
    private void saveUdidToSdCard(String oaid) {
        if (Build.VERSION.SDK_INT >= 30) {
            return;
        }
        if (mContext.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", Process.myPid(), Process.myUid()) != 0) {
            LogUtils.d("UDID", "saveUDID_no_write_sdcard_permission");
            return;
        }
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File file = new File(sdCachedPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(oaid.getBytes(Charset.forName("UTF-8")));
                fos.close();
                LogUtils.d("UDID", "save_udid_to_sdcard_succeed");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: with no file and "abc" in preferences, this returns "abc" and writes it to the
     * file. With neither present, it returns the empty string, not null.
     */
    public String getCachedUDID() {
        String result = getFromSDCard();
        LogUtils.d("UDID", "read_from_sdcard_udid:" + result);
        if (TextUtils.isEmpty(result)) {
            result = sharedPreferences.getString(UDID, "");
            LogUtils.d("UDID", "read_from_sp_udid:" + result);
            if (!TextUtils.isEmpty(result)) {
                saveUdidToSdCard(result);
            }
        } else {
            saveUDIDToSP(result);
        }
        return result;
    }

    public void saveUdid(String cachedUdid) {
        saveUDIDToSP(cachedUdid);
        saveUdidToSdCard(cachedUdid);
    }


}
