/*
 * Loads the client configuration on a pooled background thread. It first reads the locally saved
 * JSON, then requests /gapi/client/config, and publishes each result to GameModel.sdkConfig and
 * Host. A successful fetch replaces the saved copy. When the request finishes, AiHelp is
 * initialised and the license precheck runs, and both read whichever config is current at that
 * point.
 */
package com.gs.android.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.service.AiHelpService;
import com.gs.android.base.service.LicenseService;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SDKConfigTask {

    public void doGetConfig(final Context context) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Uses the caller's context; the save on success builds its own model from
                // GameModel's application context instead.
                SimpleDataModel model = new SimpleDataModel(context);

                // [=====] 1. 首先在本地获取域名配置
                String gameSDKConfigString = model.getSDKConfig();
                if (!TextUtils.isEmpty(gameSDKConfigString)) {
                    SDKConfig config = JsonUtils.fromJson(gameSDKConfigString, SDKConfig.class);
                    // A null parse result is skipped, which leaves GameModel.sdkConfig and Host as
                    // they were.
                    if (config != null) {
                        GameModel.sdkConfig = config;
                        Host.updateHost(config);
                    }
                }

                // [=====] 2. 然后确保有一组域名，可能是本地获取到的，也可能是默认写死的
                List<String> hosts = new ArrayList<>();
                // Built after step 1, so Host.getDefaultBaseHttpsHost is read after any cached
                // config has already gone through Host.updateHost.
                if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigHttps()) {
                    hosts.addAll(new ArrayList<>(Arrays.asList(Host.getDefaultBaseHttpsHost())));
                } else {
                    hosts.addAll(new ArrayList<>(Arrays.asList(Host.getDefaultBaseHttpsHost())));
                }

                SimpleHttpCallback<SDKConfig> callback = new SimpleHttpCallback<SDKConfig>(SDKConfig.class) {
                    @Override
                    public void onFinish() {
                        // Steps 3 and 4 run here, so they use the fetched config if
                        // onRequestSuccess has already stored it, and otherwise the cached or
                        // earlier one.
                        super.onFinish();

                        // [=====] 3. 无论本次请求是否成功，都进行AiHelp初始化
                        initAiHelp(context);

                        // [=====] 4. 支付检查
                        preCheckLicense();
                    }

                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> headers) {
                        CollectionApi.simpleLogWithAction("config", false, code, message);
                    }

                    @Override
                    public void onRequestSuccess(SDKConfig data) {
                        // A null body logs nothing and leaves both the current config and the
                        // saved copy unchanged.
                        if (data != null) {
                            // 上报日志到collection
                            CollectionApi.simpleLogWithAction("config", true, 0, "");
                            GameModel.sdkConfig = data;
                            Host.updateHost(data);
                            // 将数据保存到本地
                            SimpleDataModel model = new SimpleDataModel(GameModel.getApplicationContext());
                            // Saving the fetched config lets the next doGetConfig call start from
                            // it in step 1.
                            model.saveSDKConfig(JsonUtils.toJson(data));
                        }
                    }
                };
                NetworkUtil.execute(hosts, "/gapi/client/config", null, callback);
            }
        };

        // The runnable is handed to CacheThreadPoolManager instead of running on the calling
        // thread.
        CacheThreadPoolManager.getInstance().addTask(runnable);
    }

    private void initAiHelp(Context context) {
        String countryCode = "";
        // Falls back to "" when no config is loaded; currentRegionCode may also be "" by its own
        // default.
        if (GameModel.sdkConfig != null) {
            countryCode = GameModel.sdkConfig.getCurrentRegionCode();
        }
        AiHelpService.INSTANCE.initWithCountryCode(context, countryCode);
    }

    private void preCheckLicense() {
        // The check needs both LicenseService and the payment verification switch to agree; a null
        // config skips it.
        if (LicenseService.INSTANCE.shouldCheckLicense()) {
            if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEnablePaymentVerification()) {
                // 预检查支付
                LicenseService.INSTANCE.doCheck(null, null);
            }
        }
    }
}
