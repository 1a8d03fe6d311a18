/*
 * Asks for the notification permission on API 33 and later and records a page view for the system
 * prompt, then finishes right after the request without waiting for the answer. On older versions
 * it only logs.
 */
package com.gs.android.pushauthlib;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.LogUtils;

public class PushPermissionActivity extends Activity {

    private String TAG = "PushPermissionActivity";

    private void requestPushPermissions() {
        // 如果Android系统版本大于等于13
        if (Build.VERSION.SDK_INT >= 33) {
            LogUtils.d(TAG, "start request push permission");
            OperationsTrackDataApi.pageViewEvent("gso_push", "sys_alert");
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
        } else {
            LogUtils.d(TAG, "hava had  push permission");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPushPermissions();
        // 请求权限后立即结束该Activity
        finish();
    }
}
