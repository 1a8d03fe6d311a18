/*
 * Loads the common SDK configuration into GameModel.commonSdkConfig. doGetConfig restores the
 * cached JSON synchronously on the calling thread, then fetches a fresh copy from the domain host
 * on a pooled thread. A successful reply is logged through CollectionApi, replaces the in-memory
 * config, resets push-permission popup counting when the configured count changes, and is cached
 * again as JSON. A failed reply is only logged with its state code and message.
 */
package com.gs.android.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.service.PushService;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;

import java.util.Map;

public class CommonSDKConfigTask {

    private static final String TAG = "CommonSDKConfigTask";

    /**
     * Preference key for the JSON of the last successful config reply.
     */
    private static final String COMMON_SDK_CONFIG = "common_sdk_config";

    /**
     * Preference key holding the push count from the previous reply as a decimal string, used to
     * detect a change.
     */
    private static final String COMMON_PUSH_COUNT = "common_push_count";

    public void doGetConfig(final Context context) {
        /*
         * 上次配置读取
         */
        String configStr = GameSpUtils.getInstance().getString(COMMON_SDK_CONFIG);
        // An empty or unparsable cache leaves GameModel.commonSdkConfig untouched.
        if (!TextUtils.isEmpty(configStr)) {
            CommonSdkConfig commonSdkConfig = JsonUtils.fromJson(configStr, CommonSdkConfig.class);
            if (commonSdkConfig != null) {
                GameModel.commonSdkConfig = commonSdkConfig;
            }
        }
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                /*
                 * 配置文件获取
                 */
                NetworkUtil.execute(Host.domainHost, "/sdk/overseas/config", null, new SimpleHttpCallback<CommonSdkConfig>(CommonSdkConfig.class) {
                    @Override
                    public void onRequestSuccess(CommonSdkConfig config) {
                        if (config != null) {
                            /*
                             * 1、更新推送弹窗次数
                             * 2、更新账号绑定弹窗间隔时间
                             */
                            CollectionApi.simpleLogWithAction("common_config",true,0,"");
                            GameModel.commonSdkConfig = config;
                            // This runs before the config is cached. getRealPushCount yields -1
                            // for a missing or non-numeric value, and the helper below ignores
                            // that value.
                            updatePopPermissionDialogTimes(context, config.getRealPushCount());
                            String configStr = JsonUtils.toJson(config);
                            if (!TextUtils.isEmpty(configStr)) {
                                GameSpUtils.getInstance().putString(COMMON_SDK_CONFIG, configStr);
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(int stateCode, String failMessage, Map<String, Object> failExtra) {
                        CollectionApi.simpleLogWithAction("common_config",false,stateCode,failMessage);
                    }
                });
            }
        });
    }

    /**
     * Clears the popup counters kept by PushService when no previous count is stored or the stored
     * one differs, then stores the new count. For example, a stored "3" and a new 5 clears and
     * stores "5", while a stored "5" and a new 5 only logs. A negative count, such as the -1 from
     * a missing config value, neither clears nor stores.
     */
    private void updatePopPermissionDialogTimes(Context context, int currentShowPushRequestDialogConfigCount) {
        try {
            if (currentShowPushRequestDialogConfigCount >= 0) {
                String lastShowPushRequestDialogConfigCountStr = GameSpUtils.getInstance().getString(COMMON_PUSH_COUNT);
                if (TextUtils.isEmpty(lastShowPushRequestDialogConfigCountStr)) {
                    PushService.INSTANCE.clearPopAuthTimes(context);
                    LogUtils.d(TAG, "updatePopPermissionDialogTimes,last config is null");
                } else {
                    // Integer.parseInt throws on a stored value that is not a decimal integer; the
                    // catch below then ends the method before the new count is written.
                    if (Integer.parseInt(lastShowPushRequestDialogConfigCountStr) != currentShowPushRequestDialogConfigCount) {
                        PushService.INSTANCE.clearPopAuthTimes(context);
                        LogUtils.d(TAG, "updatePopPermissionDialogTimes,currentShowPushRequestDialogConfigCount is different");
                    } else {
                        LogUtils.d(TAG, "currentShowPushRequestDialogConfigCount is same");
                    }
                }
                GameSpUtils.getInstance().putString(COMMON_PUSH_COUNT, String.valueOf(currentShowPushRequestDialogConfigCount));
            } else {
                LogUtils.d(TAG, "currentShowPushRequestDialogConfigCount is blow zero");
            }
        } catch (Exception e) {
        }
    }

}
