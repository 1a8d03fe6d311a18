/*
 * Fetches feature flags over HTTP and answers lookups from two maps: featureMap, filled by init
 * from the response or, on failure, from the disk cache, and featureMapCache, read from disk once
 * when the instance is built. init sends device and app fields as GET parameters, stores a
 * parseable body on disk and replaces featureMap with a copy of its flags. On an HTTP error or an
 * unparseable body it falls back to the stored body. Lookups before init fills featureMap see only
 * the disk snapshot, and the listener is posted to the UI thread.
 */
package com.base.featureflag;

import android.app.Application;
import android.text.TextUtils;

import com.base.cachelib.CacheHelper;
import com.base.commonlib.device.DeviceUtil;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.utils.HttpUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Request;

/**
 * 接口调取类
 */
public class FeatureFlagsAPI {

    private static volatile FeatureFlagsAPI INSTANCE;

    private OnFinish onFinish;

    private String gameId;

    /**
     * Replaced as a whole with a new HashMap instead of being changed in place, and volatile so a
     * lookup on another thread sees the latest complete map.
     */
    private volatile Map<String, String> featureMap = new HashMap<>();
    /**
     * Snapshot of the flags stored on disk, taken once in the constructor; later saveConfig calls
     * do not refresh it, so it holds what was on disk when the instance was built.
     */
    private Map<String, String> featureMapCache = new HashMap<>();

    /**
     * 构造函数
     */
    public FeatureFlagsAPI() {
        featureMapCache = getCache();
    }

    private void checkParams(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("param Application is null");
        }
    }

    /**
     * 获取缓存的flag
     */
    private Map<String, String> getCache() {
        // An absent or empty stored body, or one whose data or dataMap is missing, gives an empty
        // map rather than null.
        String json = getConfig();
        if (!TextUtils.isEmpty(json)) {
            FeatureResponse data = new Gson().fromJson(json, FeatureResponse.class);
            if (data.getData() != null && data.getData().getDataMap() != null) {
                return data.getData().getDataMap();
            }
        }
        return new HashMap<>();
    }

    /**
     * 获取缓存的配置
     * @return 缓存的配置
     */
    private String getConfig() {
        // 获取配置
        String config = "";
        try {
            // Any Throwable from the cache layer leaves config at its initial empty value, which
            // callers treat as no stored config.
            config = CacheHelper.getInstance().getDiskCache(Constants.FEATURE_FLAG_CONFIG, String.class);
        } catch (Throwable e) {
        }
        return config;
    }

    /**
     * 获取FeatureFlagsAPI实例
     */
    public static FeatureFlagsAPI getInstance() {
        synchronized (FeatureFlagsAPI.class) {
            // Creation happens under the class lock, so concurrent first calls build one instance,
            // and the disk snapshot is read at that moment.
            if (INSTANCE == null) {
                INSTANCE = new FeatureFlagsAPI();
            }
        }
        return INSTANCE;
    }

    /**
     * 保存配置
     * @param config 配置信息
     */
    private void saveConfig(String config) {
        // Empty bodies are never written, so a previously stored config is kept.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            CacheHelper.getInstance().putDiskCache(Constants.FEATURE_FLAG_CONFIG, config, -1L, null);
        } catch (Throwable e) {
        }
    }

    /**
     * 获取所有的flag
     * @return 所有flag
     */
    public Map<String, String> getAllFeature() {
        // Returns the live featureMap when it has flags; otherwise it parses the disk cache again
        // on every call, and returns null, not an empty map, when nothing is stored.
        if (featureMap!=null && featureMap.size()>0) {
            return featureMap;
        } else {
            String json = getConfig();
            if (!TextUtils.isEmpty(json)) {
                FeatureResponse data = new Gson().fromJson(json, FeatureResponse.class);
                if (data.getData()!=null && data.getData().getDataMap()!=null) {
                    return data.getData().getDataMap();
                }
            }
        }
        return null;
    }


    /**
     * 通过key获取flag
     * @param key flag唯一标识
     * @param defaultValue 要返回的flag为空时默认值
     * @return flag
     */
    public String getCacheFeatureFlagByKey(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // Reads only the construction-time disk snapshot, so flags fetched by init in this run are
        // ignored; a missing key or null value yields defaultValue.
        if (featureMapCache != null && !featureMapCache.isEmpty() && featureMapCache.get(key) != null) {
            return featureMapCache.get(key);
        }
        return defaultValue;
    }

    /**
     * 通过key获取flag
     * @param key flag唯一标识
     * @param defaultValue 要返回的flag为空时默认值
     * @return flag
     */
    public String getFeatureFlagByKey(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // Once featureMap has any flags it alone decides: a key absent from it returns
        // defaultValue even if the snapshot has it. With featureMap {a: 1} and snapshot {b: 2},
        // key b gives defaultValue; only an empty featureMap would let it give 2.
        if (featureMap != null && !featureMap.isEmpty()) {
            if (featureMap.get(key) != null) {
                return featureMap.get(key);
            }
            return defaultValue;
        } else if (featureMapCache != null && !featureMapCache.isEmpty() && featureMapCache.get(key) != null) {
            return featureMapCache.get(key);
        }
        return defaultValue;
    }

    /**
     * featureflag初始化
     * @param application application 对象
     * @param host featureflag请求地址
     * @param path featureflag请求路径
     * @param deviceId 设备id
     * @param deviceBrand 设备品牌
     * @param deviceModel 设备型号
     * @param osVersion 系统版本
     * @param userId 请求该sdk的用户id
     * @param gameId 请求该sdk的游戏id
     * @param channelId 请求该sdk的渠道id
     * @param productId 产品id
     * @param sdkVersion sdk版本
     * @param listener 回调接口
     */
    public void init(Application application,
                     String host,
                     String path,
                     String deviceId,
                     String deviceBrand,
                     String deviceModel,
                     String osVersion,
                     String userId,
                     String gameId,
                     String channelId,
                     String productId,
                     String sdkVersion,
                     OnFinish listener) {
        // Throws IllegalArgumentException for a null application before any request is made.
        checkParams(application);
        // 初始化 设备信息
        DeviceUtil.getInstance().init(application);
        // 请求参数
        Map<String, Object> params = new HashMap<>();
        // A fresh random requestId goes out with every init call.
        params.put("requestId", UUID.randomUUID().toString());
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("gameId", gameId);
        params.put("channelId", channelId);
        params.put("sdkVersion", sdkVersion);
        params.put("deviceBrand", deviceBrand);
        params.put("deviceModel", deviceModel);
        params.put("os", "android");
        params.put("productId", productId);
        params.put("osVersion", osVersion);


        HttpClientUtils.doGet(host)
                .setRequestPath(path)
                .setParams(params)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Request request, String body) {
                        super.onSuccess(request, body);
                        // An empty body changes nothing and does not fall back to the cache,
                        // leaving featureMap as it was.
                        if (!TextUtils.isEmpty(body)) {
                            FeatureResponse data = null;
                            try {
                                data = new Gson().fromJson(body, FeatureResponse.class);
                            } catch (Exception e) {
                            }
                            if (data != null) {
                                if (data.getData() != null && data.getData().getDataMap() != null) {
                                    Map<String, String> flags = data.getData().getDataMap();
                                    // The raw body is stored whenever it carries a dataMap, even
                                    // an empty one, while featureMap is only replaced when that
                                    // map has entries, so an empty response keeps earlier flags in
                                    // memory but overwrites the disk copy.
                                    saveConfig(body);
                                    if (flags != null && !flags.isEmpty()) {
                                        // 请求回来的数据如果不为空，则用请求回来的数据覆盖掉本地默认的
                                        featureMap = new HashMap<>(flags);
                                    }
                                }
                            } else {
                                // Reached when Gson threw or returned null for the body; the
                                // previously stored body is parsed instead and copied into
                                // featureMap if it holds flags.
                                String json = getConfig();
                                if (!TextUtils.isEmpty(json)) {
                                    FeatureResponse cachedResponse = new Gson().fromJson(json, FeatureResponse.class);
                                    if (cachedResponse.getData() != null && cachedResponse.getData().getDataMap() != null) {
                                        Map<String, String> cachedFlags = cachedResponse.getData().getDataMap();
                                        if (cachedFlags != null && !cachedFlags.isEmpty()) {
                                            // 解析失败时使用缓存的数据
                                            featureMap = new HashMap<>(cachedFlags);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, final HttpException e) {
                        super.onError(request, e);
                        // On an HTTP error the stored body from the last usable response supplies
                        // featureMap, if one exists.
                        String json = getConfig();
                        if (!TextUtils.isEmpty(json)) {
                            FeatureResponse data = new Gson().fromJson(json, FeatureResponse.class);
                            if (data.getData() != null && data.getData().getDataMap() != null) {
                                Map<String, String> cachedFlags = data.getData().getDataMap();
                                if (cachedFlags != null && !cachedFlags.isEmpty()) {
                                    // 请求失败时使用缓存的数据
                                    featureMap = new HashMap<>(cachedFlags);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Posting makes the listener run on the UI thread whatever thread
                        // delivered this callback; a null listener is skipped.
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 所有数据全部初始化完毕后回调
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 请求网络返回回调接口
     */
    public interface OnFinish {
        void onFinish();
    }

}
