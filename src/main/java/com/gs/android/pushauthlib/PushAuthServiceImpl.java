package com.gs.android.pushauthlib;

import android.content.Context;
import android.os.Bundle;

import com.base.router.launcher.Router;
import com.gs.android.base.service.IPushAuthService;
import com.gs.android.base.utils.GlobalCallbackManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Decides whether to show the notification permission screen and reports back through the global
 * callback.
 */
public class PushAuthServiceImpl implements IPushAuthService {

    // Static so that PushAuthActivity can clear it when its screen closes.
    static final AtomicBoolean isRunning = new AtomicBoolean(false);
    Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void checkPopAuthDialog() {
        // Stops a second dialog from opening while one is pending. The flag is cleared here when
        // no dialog is shown, and by PushAuthActivity when the dialog closes.
        if (isRunning.get()) {
            return;
        }
        isRunning.set(true);
        boolean isNotificationEnabled = GSPushHelper.isNotificationAuth(mContext);
        if (isNotificationEnabled) {
            //开启弹窗
            Router.getInstance().build("/pushauthlib/PushAuthActivity").navigation();
        }else{
            isRunning.set(false);
            Bundle bundle = new Bundle();
            // With no dialog, the callback fires at once so callers still get
            // callback_push_authdialog.
            GlobalCallbackManager.getInstance().getCallback().callback("callback_push_authdialog", bundle);
        }
    }

    @Override
    public void clearPopPermissionDialogTimes(Context context) {
        // A null context is ignored.
        if (context == null) {
            return;
        }
        PushAuthDialogUtils.clearPopPermissionDialogTimes(context);
    }



    @Override
    public void startPushDefault() {
        GSPushHelper.startPush();
    }
}
