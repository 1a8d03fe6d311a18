/*
 * Starts push delivery only when the push core class can be loaded, and limits the notification
 * prompt check to one per loaded class. startPush starts the client with a config built once and
 * cached statically, made from GSPushParamsImpl and GSLogImpl. isNotificationAuth returns
 * checkAndPop's result on its first call and false on every later one.
 */
package com.gs.android.pushauthlib;

import android.content.Context;

import com.gs.android.base.utils.LogUtils;
import com.gs.android.pushlib.GSPushClient;
import com.gs.android.pushlib.GSPushConfig;

public class GSPushHelper {
    /**
     * 推送核心class
     */
    public static final String PUSH_LIB_NAME = "com.gs.android.pushlib.GSPushClient";
    private static GSPushConfig mGsPushConfig;

    private static boolean isCheckOnlyOnce = false;

    protected static boolean checkGSPushCoreLib() {
        try {
            Class.forName(PUSH_LIB_NAME);
            return true;
        } catch (Throwable throwable) {
            LogUtils.e("checkGSPushCoreLib is error");
            return false;
        }
    }

    private static GSPushConfig getGSPushConfig() {
        if (mGsPushConfig == null) { 
            mGsPushConfig = new GSPushConfig.Builder(new GSPushParamsImpl()).setLogDelegate(new GSLogImpl()).build();
        }
        return mGsPushConfig;
    }

    public static boolean isNotificationAuth(Context context) {
        if (!isCheckOnlyOnce){
            isCheckOnlyOnce = true;
            return PushAuthDialogUtils.checkAndPop(context);
        }
        return false;
    }

    public static void startPush() {
        if (checkGSPushCoreLib()){
            LogUtils.i("startPush");
            GSPushClient.getInstance().startPushByService(getGSPushConfig());
        }
    }
}
