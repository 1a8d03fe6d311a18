/*
 * Refreshes the login A/B test configuration on a pooled background thread. It first restores the
 * last saved JSON under LOGIN_AB_TEST_CONFIG into GameModel.loginABConfigData. It then requests
 * fresh data from the announcement host, and a successful reply replaces the in-memory value and
 * is saved back as JSON for the next run. A failed request changes nothing, so the cached copy or
 * GameModel's default instance stays in effect.
 */
package com.gs.android.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.JsonUtils;

import java.util.Map;

public class ABTestConfigTask {

    /**
     * Preference key for the JSON of the last successful reply; it is written only in
     * onRequestSuccess and read at the start of each run.
     */
    public static final String LOGIN_AB_TEST_CONFIG = "login_ab_test_config";

    public void doGetABConfig(final Context context) {
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // With the empty default, a first run skips the cache and relies on the network
                // reply alone.
                String configStr = GameSpUtils.getInstance().getString(LOGIN_AB_TEST_CONFIG, "");
                if (!TextUtils.isEmpty(configStr)) {
                    LoginABConfigData configData = JsonUtils.fromJson(configStr, LoginABConfigData.class);
                    if (configData != null) {
                        GameModel.loginABConfigData = configData;
                    }
                }
                /*
                 * 获取登录AB测试配置的网络请求
                 */
                NetworkUtil.execute(Host.announcementHost, "/sdk/login/ui/abTest", null, new SimpleHttpCallback<LoginABConfigData>(LoginABConfigData.class) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    // A failure leaves GameModel.loginABConfigData as the cache step left it.
                    @Override
                    public void onRequestFailed(int stateCode, String failMessage, Map<String, Object> failExtra) {

                    }


                    @Override
                    public void onRequestSuccess(LoginABConfigData configData) {
                        if (configData != null) {
                            GameModel.loginABConfigData = configData;
                            // Only a non-null serialization is stored, so the cache keeps the
                            // previous JSON if toJson yields null.
                            String abConfig = JsonUtils.toJson(configData);
                            if (abConfig != null) {
                                GameSpUtils.getInstance().putString(LOGIN_AB_TEST_CONFIG, abConfig);
                            }
                        }
                    }
                });
            }
        });
    }
}
