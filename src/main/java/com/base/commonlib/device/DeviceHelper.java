package com.base.commonlib.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Process;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Small checks used by DeviceUtil.
 */
public class DeviceHelper {

    public static boolean checkHasPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        try {
            return context.checkPermission(permission, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * True when the file exists and may be executed by this process.
     */
    public static boolean isExecutable(String path) {
        try {
            File file = new File(path);
            return file.exists() && file.canExecute();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Orders the sizes largest first (by width, then height) when one is wider than firstWidth, the
     * width of the size now in front, so that sizes.get(0) is the largest picture size.
     */
    @SuppressWarnings("deprecation")
    public static void restSize(List<Camera.Size> sizes, int firstWidth) {
        if (sizes == null || sizes.size() < 2) {
            return;
        }
        boolean wider = false;
        for (Camera.Size size : sizes) {
            if (size.width > firstWidth) {
                wider = true;
                break;
            }
        }
        if (!wider) {
            return;
        }
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                if (a.width != b.width) {
                    return b.width - a.width;
                }
                return b.height - a.height;
            }
        });
    }
}
