/*
 * Entry point for network probing. isAvailable reads probe addresses cached by CacheManager, and
 * probeNetwork turns an action type from 0 to 3 into an IAction through ActionManager. That action
 * runs on the shared ProbeActionDispatcher and can be cancelled one at a time or all together.
 * requestConfig fetches an encrypted config over HTTP, and saveResponseV2 decrypts it, stores the
 * configs through CacheManager and may start a type-1 probe when a feature flag allows it. The
 * listener overload refuses to run without cached addresses and reports results as ProbeHostResult
 * objects.
 */
package com.calvalio.networkprobe;

import android.content.Context;
import android.text.TextUtils;

import com.base.featureflag.FeatureFlagsAPI;
import com.calvalio.networkprobe.action.ActionManager;
import com.calvalio.networkprobe.action.IAction;
import com.calvalio.networkprobe.bean.AddressBean;
import com.calvalio.networkprobe.bean.ProbeHostResult;
import com.calvalio.networkprobe.bean.ProbeRecordBean;
import com.calvalio.networkprobe.dispatch.ProbeActionDispatcher;
import com.calvalio.networkprobe.listener.NetworkProbeListener;
import com.calvalio.networkprobe.listener.OnProbeListener;
import com.calvalio.networkprobe.persistence.CacheManager;
import com.calvalio.networkprobe.utils.AESUtils;
import com.calvalio.networkprobe.utils.LogUtil;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class GscNetworkProbeHelper {


    /**
     * 是否可用
     */
    public static boolean isAvailable(Context context) {
        List<AddressBean> addressBeanList = CacheManager.getProbeAddresses(context);
        // A null or empty address list counts as unavailable.
        return !(addressBeanList == null || addressBeanList.size() <= 0);
    }

    /**
     * 探测网络,回调接口
     */
    public static IAction probeNetwork(Context context, int action, OnProbeListener onProbeListener) {
        // Accepts action types 0 through 3 only, so a value of 4 or -1 throws, as does a null
        // context.
        if (context == null || action < 0 || action > 3) {
            throw new IllegalArgumentException("context is null or unsupported type");
        }
        if (onProbeListener == null) {
            // Swaps a null listener for a no-op one, so the created action always gets a non-null
            // listener.
            onProbeListener = new EmptyOnProbeListener();
        }
        IAction mAction = ActionManager.createAction(context, action, onProbeListener);
        ProbeActionDispatcher.getInstance().execute(mAction);
        // The returned action is the handle to pass to cancel(IAction).
        return mAction;
    }

    public static void cancelAll() {
        ProbeActionDispatcher.getInstance().cancelAll();
    }

    public static void cancel(IAction action) {
        ProbeActionDispatcher.getInstance().cancel(action);
    }


    public static void probeNetwork(Context context, final NetworkProbeListener listener) {
        // Reports "can not get config" through the listener instead of throwing when no addresses
        // are cached. A null listener just makes this a silent no-op.
        if (!isAvailable(context)) {
            if (listener != null) {
                listener.onError("can not get config");
            }
            return;
        }
        // Runs probe type 3. With a null listener the probe still runs, but its results are
        // discarded.
        probeNetwork(context, 3, new OnProbeListener() {
            @Override
            public void onComplete(List<ProbeRecordBean> result) {
                if (listener != null) {
                    // Expects result to be non-null. Null records are skipped, so the returned
                    // list can be shorter than the input.
                    List<ProbeHostResult> valueResults = new ArrayList<>(result.size());
                    for (ProbeRecordBean valueResult : result) {
                        if (valueResult != null) {
                            valueResults.add(new ProbeHostResult(valueResult.host, valueResult.result, valueResult.msg));
                        }
                    }
                    listener.onComplete(valueResults);
                }
            }

            @Override
            public void onError(String msg) {
                if (listener != null) {
                    listener.onError(msg);
                }
            }

            // Per-host progress is not forwarded, so only the final list reaches the caller.
            @Override
            public void onProbeOneHostFinish(ProbeRecordBean recordBean) {

            }
        });

    }

    /**
     * The caller gets nothing back from this request. Errors are only logged, with a stack trace
     * only when debuggable. On success the response goes to saveResponseV2, and its parse or
     * decrypt failures are swallowed the same way.
     */
    public static void requestConfig(final Context context, List<String> urlArray, String gameId, String userId, String deviceId) {
        HttpClientUtils.doPost(urlArray).
                setRequestPath("/netcheck/config/safe").
                setParams("gameId", gameId).
                setParams("userId", userId).
                setParams("deviceId", deviceId).execute(new StringCallback() {
            @Override
            public void onError(Request request, HttpException exception) {
                LogUtil.e("NetstatCheck", "[requestConfig][onError]");
                if(exception!=null && LogUtil.isDebuggable){
                    exception.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Request request, String response) {
                LogUtil.d("NetstatCheck", "[requestConfig][onSuccess]-->" + response);
                try {
                    saveResponseV2(context, response);
                } catch (Exception e) {
                    if(LogUtil.isDebuggable){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Handles a plain JSON response whose numeric code must be 0. getInt throws if code is
     * missing. The configs are cached only when data.configs is present, and a probe of type 1
     * starts only when checkInfo.switchStatus equals 1.
     */
    protected static void saveResponse(Context context, String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.getInt("code");
        if (code == 0) {
            JSONObject dataJobject = jsonObject.getJSONObject("data");
            if (dataJobject.opt("configs") != null) {
                String configsJsonStr = dataJobject.getJSONArray("configs").toString();
                CacheManager.updateConfig(context, configsJsonStr);
                if (dataJobject.opt("checkInfo") != null) {
                    int switchStatus = dataJobject.getJSONObject("checkInfo").getInt("switchStatus");
                    if (switchStatus == 1) {
                        probeNetwork(context, 1, null);
                    }
                }
            }
        }
    }

    protected static void saveResponseV2(Context context, String response) throws Exception {
        JSONObject returnMsgObj = new JSONObject(response);
        String code = returnMsgObj.optString("code");

        // Only the string codes "0" and "0000" count as success. optString gives an empty string
        // when code is absent, so such a response changes nothing.
        if ("0".equals(code) || "0000".equals(code)) {
            // data holds ciphertext. getString throws if it is missing, and that exception ends up
            // in requestConfig's catch.
            String data = returnMsgObj.getString("data");
            // 解密数据
            String plainData = AESUtils.getInstance().decrypt(data);
            LogUtil.d("NetstatCheck", plainData);
            //配置数据为空时，返回，不覆盖缓存配置数据
            if (TextUtils.isEmpty(plainData))
                return;
            JSONObject result = new JSONObject(plainData);
            // The cache is overwritten only when the decrypted object has a configs key, and a
            // probe can only follow such an update.
            if (result.opt("configs") != null) {
                CacheManager.updateConfig(context, result.getJSONArray("configs").toString());
                // The flag defaults to "0", so an absent flag never triggers the type-1 probe.
                if ("1".equals(FeatureFlagsAPI.getInstance().getFeatureFlagByKey("network_probe_enable", "0"))) {
                    probeNetwork(context, 1, null);
                }
            }

        }
    }

    /**
     * Sets a static flag on LogUtil, which also decides whether this class prints stack traces.
     */
    public static void setDebuggable(boolean isDebuggable) {
        LogUtil.isDebuggable = isDebuggable;
    }

    /**
     * No-op listener used when probeNetwork is given null.
     */
    private static class EmptyOnProbeListener implements OnProbeListener {
        @Override
        public void onComplete(List<ProbeRecordBean> result) {

        }

        @Override
        public void onError(String msg) {

        }

        @Override
        public void onProbeOneHostFinish(ProbeRecordBean recordBean) {

        }
    }
}
