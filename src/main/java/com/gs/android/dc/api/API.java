/*
 * Fetches two kinds of remote configuration into APPContext and sends periodic heartbeats.
 * getCDNData posts a worker task that applies the last CDN config saved in preferences, then asks
 * NetworkAPI.sdkHotConfig for fresh data, which is applied and saved on success. getConfig posts
 * to the host list held by APPContext; a response with code 0 is applied and saved, and an HTTP
 * error or unparseable body falls back to the saved copy. Both the saved and fresh data pass
 * through synchronized setters, so the two applications never run at once. heartBeat uses the same
 * host list and path-prefix rule but only logs results.
 */
package com.gs.android.dc.api;

import android.content.Context;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.dc.domain.model.DataUpModel;
import com.gs.android.dc.domain.model.SchemaHostList;
import com.gs.android.dc.utils.CommonTools;
import com.gs.android.dc.utils.SPUtils;
import com.gs.android.dc.utils.ThreadUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class API implements IAPI {
    private static volatile API instance;
    /**
     * Preference keys holding the raw JSON text last received: the cover* methods write under them
     * and the load* methods read them back.
     */
    private final String KEY_CDN_CONFIG = "CDN_CONFIG";
    private final String KEY_BUSINESS_CONFIG = "BUSINESS_CONFIG";

    private HeartBeatCallBack heartBeatCallBack = new HeartBeatCallBack();
    private NetworkAPI networkAPI = new NetworkAPI();

    private API() {

    }

    /**
     * Errors are only printed, so a failed disk write never turns a network success into a failure
     * for the caller.
     */
    private void coverCDNCache(Context context, String cfg) {
        try {
            SPUtils.put(context, KEY_CDN_CONFIG, cfg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void coverConfigCache(Context context, String cfg) {
        try {
            SPUtils.put(context, KEY_BUSINESS_CONFIG, cfg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static IAPI getInstance() {
        if (instance == null) {
            synchronized (API.class) {
                if (instance == null) {
                    instance = new API();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on a worker thread, so getCDNData returns before the saved config is applied. If
     * nothing parseable is stored, JSONObject throws and the miss is only logged.
     */
    private void loadCDNCache(final Context context) {
        ThreadUtils.getInstance().postWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    String dataStr = (String) SPUtils.get(context, KEY_CDN_CONFIG, "");
                    JSONObject response = new JSONObject(dataStr);
                    setCDNConfig(response);
                } catch (Throwable t) {
                    LogUtils.d("No network config!");
                }
            }
        });
    }

    /**
     * Runs on the caller's thread. Unlike the CDN path, a missing or broken saved copy is reported
     * through callback.onFail.
     */
    private void loadConfigCache(Context context, APICallback callback) {
        try {
            String dataStr = (String) SPUtils.get(context, KEY_BUSINESS_CONFIG, "");
            JSONObject response = new JSONObject(dataStr);
            setConfig(response, callback);
        } catch (Throwable t) {
            callback.onFail(t);
        }
    }

    /**
     * Saves the raw text only after setCDNConfig has parsed and applied it, so a body that fails
     * to parse is never written to disk.
     */
    private void requestCDNData(final Context context) {
        networkAPI.sdkHotConfig(new APICallback() {
            @Override
            public void onFail(Throwable t) {
                LogUtils.d("Requesting network config fail, due to " + t.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    setCDNConfig(response);
                    // 如果本地缓存成功，那么缓存到磁盘
                    coverCDNCache(context, result);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized on this instance so the worker-thread cache load and the network result cannot
     * update APPContext concurrently.
     */
    private synchronized void setCDNConfig(JSONObject config) {
        APPContext.getInstance().configureCDNData(config);
    }

    /**
     * APPContext is updated before the callback runs. An exception thrown inside
     * callback.onSuccess is passed to callback.onFail, so one call can reach both methods.
     */
    private synchronized void setConfig(JSONObject config, APICallback callback) {
        APPContext.getInstance().configureConfigData(config);
        try {
            callback.onSuccess(config.toString());
        } catch (Throwable t) {
            callback.onFail(t);
        }
    }

    @Override
    public void getCDNData(Context context) {
        loadCDNCache(context);
        requestCDNData(context);
    }

    @Override
    public void getConfig(final Context context, DataUpModel dataUpModel, final APICallback callback) {
        // A new model gets action_name "config", so the caller's model is not the one given that
        // action name.
        DataUpModel dataUpModelClone = new DataUpModel();
        CommonTools.getInstance().copyParentObject(dataUpModelClone, dataUpModel);
        dataUpModelClone.setAction_name("config");

        Map<String, String> params = CommonTools.getInstance().params2BodyMap(dataUpModelClone);

        // 获取主机列表
        SchemaHostList hosts = APPContext.getInstance().getSchemaHostList();

        // Both paths use one prefix: normally "/app/time/conf" with "/app/verify.channel", or
        // "/heartbeat/app/time/conf" with "/heartbeat/app/verify.channel" when is0914PlatForm is
        // true.
        String prefix = "/app";
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            prefix = "/heartbeat/app";
        }
        NetworkUtil.execute(hosts.getSchemaHostList(), prefix + "/time/conf", params, true, new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                super.onSuccess(request, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 0 is applied and saved. A parseable body with another code, or
                    // with no code (read as -1), calls neither the callback nor the cache
                    // fallback.
                    if (jsonObject.optInt("code", -1) == 0) {
                        setConfig(jsonObject, callback);
                        // 如果本地缓存成功，那么缓存到磁盘
                        coverConfigCache(context, response);
                    }
                } catch (Exception e) {
                    // 请求失败，加载缓存
                    loadConfigCache(context, callback);
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                super.onError(request, e);
                // 请求失败，加载缓存
                loadConfigCache(context, callback);
            }
        }, prefix + "/verify.channel");
    }

    @Override
    public void heartBeat(DataUpModel dataUpModel) {
        Map<String, String> params = CommonTools.getInstance().params2BodyMap(dataUpModel);

        // 获取主机列表
        SchemaHostList hosts = APPContext.getInstance().getSchemaHostList();

        String prefix = "/app";
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            prefix = "/heartbeat/app";
        }

        NetworkUtil.execute(hosts.getSchemaHostList(), prefix + "/global/time/heartbeat", params, true, new StringCallback() {
            @Override
            public void onError(Request request, HttpException e) {
                super.onError(request, e);
                heartBeatCallBack.onFail(e);
            }

            @Override
            public void onSuccessAsync(Request request, String response) {
                super.onSuccessAsync(request, response);
                heartBeatCallBack.onSuccess(response);
            }
        }, prefix + "/verify.channel");
    }

    @Override
    public int sniff(OkHttpClient client, String baseUrl) throws IOException {
        return networkAPI.sniff(client, baseUrl);
    }
}
