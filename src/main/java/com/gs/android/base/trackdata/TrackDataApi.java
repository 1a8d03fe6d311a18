/*
 * Static facade that turns outcomes of the SDK's flows (login, register, pay, share, guest
 * upgrade, contract and email) into tracking events, and starts the Skynet APM with crash and
 * network plugins. initTrack registers a delegate that the tracking library reads for device, game
 * and user fields, then registers the stage start event keys and resets the switch and device
 * states. Most result helpers fill a string map with "type", "result" ("1" success, "2" failure),
 * "code" and "message", then hand it to pageViewEvent, which logs it and reports through the Track
 * singleton. initSkynet uses the static isApmInit flag, so only the first call builds Skynet and
 * later calls only restart its plugins.
 */
package com.gs.android.base.trackdata;

import android.app.Application;
import android.os.Build;

import com.base.apm.Skynet;
import com.base.apm.jcrash.JCrashPlugin;
import com.base.apm.network.NetworkPlugin;
import com.base.apm.network.NetworkTraceConfig;
import com.base.apm.plugin.Plugin;
import com.base.commonlib.device.DeviceUtil;
import com.base.trackingdata.Track;
import com.base.trackingdata.common.TrackBaseInfoDelegate;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class TrackDataApi {
    /**
     * Only ever changes from false to true in this class; it is set before the builder runs, so
     * any later initSkynet call takes the restart branch.
     */
    private static boolean isApmInit;
    private static final String TAG = "TrackDataApi";

    /**
     * Reported as a click event on page "login", not as a page view, with the chosen type under
     * "type".
     */
    public static void chooseAccountType(String accountType) {
        LogUtils.d(TAG, "chooseAccountType accountType：" + accountType);
        Map<String, String> params = new HashMap<>();
        params.put("type", accountType);
        clickEvent("login", "choose_account_type", params);
    }

    /**
     * Passes a null map; the empty string and "2" are the same two arguments that every report
     * call in this class passes.
     */
    public static void clickEvent(String pageName, String eventID) {
        LogUtils.d(TAG, "clickEvent pageName：" + pageName + " eventID：" + eventID);
        Track.getInstance().reportClickEvent(true, pageName, eventID, "", "2", null);
    }

    /**
     * A null map is logged as an empty string but still reaches Track as null.
     */
    public static void clickEvent(String pageName, String eventID, Map<String, String> pvParams) {
        LogUtils.d(TAG, "clickEvent pageName：" + pageName + " eventID：" + eventID + "params " + (pvParams == null ? "" : pvParams.toString()));
        Track.getInstance().reportClickEvent(true, pageName, eventID, "", "2", pvParams);
    }

    /**
     * Success maps to "1" and failure to "2"; errorCode is stringified, so 0 becomes "0".
     */
    public static void contractConfigResult(String pageName, String eventId, boolean isSuccess, int errorCode, String message) {
        Map<String, String> pvParams = new HashMap<>();
        pvParams.put("result", isSuccess ? "1" : "2");
        pvParams.put("code", String.valueOf(errorCode));
        pvParams.put("message", message);
        pageViewEvent(pageName, eventId, pvParams);
    }

    /**
     * Unlike contractConfigResult, this carries no "result" or "message" field, only the type and
     * the code.
     */
    public static void contractResult(String pageName, String eventId, String type, int errorCode) {
        Map<String, String> pvParams = new HashMap<>();
        pvParams.put("type", type);
        pvParams.put("code", String.valueOf(errorCode));
        pageViewEvent(pageName, eventId, pvParams);
    }


    /**
     * Custom events skip the debug log that click and page view events write.
     */
    public static void customEvent(String pageName, String eventID) {
        Track.getInstance().reportCustomEvent(true, pageName, eventID, "", "2", null);
    }

    public static void customEvent(String pageName, String eventID, Map<String, String> pvParams) {
        Track.getInstance().reportCustomEvent(true, pageName, eventID, "", "2", pvParams);
    }


    /**
     * Sends two events: an "agreement"/"finish" API event with result "2", then a
     * "mail_service"/"verify_result" page view with the fixed code 30000 and message "data_error".
     * String.valueOf(2) yields "2", the same failure encoding the other helpers use.
     */
    public static void emailVerifyDowngrade(){
        OperationsTrackDataApi.apiEvent("agreement", "finish",  OperationsTrackDataApi.createStringHashMap("result", "2"));

        Map<String, String> pvParams = new HashMap<>();
        pvParams.put("result", String.valueOf(2));
        pvParams.put("code", String.valueOf(30000));
        pvParams.put("message", "data_error");
        TrackDataApi.pageViewEvent("mail_service","verify_result",pvParams);
    }

    public static void guestUpgrade(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        pageViewEvent("guest", "guest_upgrade", params);
    }

    /**
     * Same map shape as the other result helpers, reported under page "guest" with event
     * "guest_upgrade_result".
     */
    public static void guestUpgradeResult(String type, boolean result, int errorCode, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("result", result ? "1" : "2");
        params.put("code", String.valueOf(errorCode));
        params.put("message", message);
        pageViewEvent("guest", "guest_upgrade_result", params);
    }

    /**
     * Builds a stage key such as "login" -> "login.start.api".
     */
    private static String initApiStartEvents(String pageName) {
        return String.format("%s.%s.%s", pageName, "start", "api");
    }

    /**
     * Safe to call more than once: the first call configures and starts everything, and later
     * calls only restart plugins that are not running.
     */
    public static void initSkynet(Application context) {
        if (!isApmInit) {
            isApmInit = true;
            Skynet.Builder builder = new Skynet.Builder(context);
            builder.isDebug(false);
            builder.plugin(new JCrashPlugin());
            NetworkTraceConfig.Builder netConfigBuilder = new NetworkTraceConfig.Builder();
            // Both successful and failed network requests are traced, and 10 is handed to the
            // builder as the aggregation number.
            netConfigBuilder.traceNetSuccessEnable(true);
            netConfigBuilder.traceNetFailEnable(true);
            netConfigBuilder.setAggregationNum(10);
            NetworkPlugin networkPlugin = new NetworkPlugin(netConfigBuilder.build());
            builder.plugin(networkPlugin);
            // Start-all runs only after Skynet.init has taken the built configuration, since
            // Skynet.with() is the instance that init set up.
            builder.patchListener(new DefaultSkynetPluginListener(context));
            Skynet.init(builder.build());
            Skynet.with().startAllPlugins();
        } else {
            // Repeat-call path. A null plugin set triggers a plain start-all.
            HashSet<Plugin> hashSet = Skynet.with().getPlugins();
            if (hashSet == null) {
                Skynet.with().startAllPlugins();
                return;
            }
            // Plugins are already running when the first one reports started
            Iterator<Plugin> iterable = hashSet.iterator();
            // Only one element is checked, and a HashSet has no defined order, so whichever plugin
            // the iterator yields first stands for all of them.
            if (iterable.next().isPluginStarted()) {
                return;
            }
            Skynet.with().startAllPlugins();
        }
    }


    /**
     * Must run before the report helpers, because it hands Track the delegate those reports draw
     * their base fields from.
     */
    public static void initTrack(final Application context) {
        // Every getter reads GameModel, DeviceUtil, Host or Build on each call, so values that
        // change later are picked up without re-registering; getters with nothing to supply return
        // "".
        Track.getInstance().init(context, new TrackBaseInfoDelegate() {

            @Override
            public boolean enableReport() {
                return true;
            }

            @Override
            public String getAdid() {
                return GameModel.getAdid();
            }

            @Override
            public String getBIConfigUrl() {
                return "";
            }

            @Override
            public String getBIReportUrl() {
                return "";
            }

            @Override
            public String getBdid() {
                return DeviceUtil.getInstance().getBdid();
            }

            @Override
            public String getBrand() {
                return Build.BRAND;
            }

            @Override
            public String getBuvid() {
                return "";
            }

            @Override
            public String getChannelId() {
                return GameModel.getChannelId();
            }

            @Override
            public String getConfigUrl() {
                return Host.trackApmConfigHost;
            }

            @Override
            public String getGameId() {
                return GameModel.getAppId();
            }

            @Override
            public String getGameOpenId() {
                return "";
            }

            @Override
            public String getLogAppId() {
                return GameModel.getCurrentPlatform().getApmLogAppId();
            }

            @Override
            public String getLogTopicId() {
                return GameModel.getCurrentPlatform().getApmLogTopicId();
            }

            @Override
            public String getMerchantId() {
                return GameModel.getMerchantId();
            }

            @Override
            public String getModel() {
                return GameModel.getModel();
            }

            @Override
            public String getNetworkType() {
                return "";
            }

            @Override
            public String getOSVersion() {
                return GameModel.getPfVer();
            }

            @Override
            public String getOneSdkVersion() {
                return GameModel.getOneSdkVersion();
            }

            @Override
            public String getOperator() {
                return "";
            }

            @Override
            public String getProductId() {
                return GameModel.getCurrentPlatform().getApmProductId();
            }

            @Override
            public String getReportUrl() {
                return Host.trackApmReportHost;
            }

            @Override
            public String getSdkType() {
                // SDK type and version are fixed strings rather than values read from GameModel.
                return "global_9626";
            }

            @Override
            public String getSdkVer() {
                return "4.2.3";
            }

            @Override
            public String getServerId() {
                return GameModel.getServerId();
            }

            @Override
            public String getUdid() {
                return GameModel.getUdid();
            }

            // Returns "" when there is no application context or no logged-in user, so the uid
            // field is never null.
            @Override
            public String getUid() {
                if (GameModel.getApplicationContext() != null) {
                    User user = UserModel.getInstance().getUser();
                    if (user != null) {
                        return user.getUid();
                    }
                }
                return "";
            }

        });

        // Any exception while building or registering the stage list is swallowed, so the sampling
        // and state resets below still run.
        try {
            setStageStartEvents();
        } catch (Exception ignored) {
        }

        // Runs after the delegate is registered; the flag values are passed to Track exactly as
        // written.
        Track.isSample = false;
        Track.resetSwitchState(true, true, false);

        Track.resetDeviceState(true, true, false);
    }

    /**
     * Builds a view stage key such as "tel_login" -> "tel_login.0.view".
     */
    private static String initViewStartEvents(String pageName) {
        return String.format("%s.%s.%s", pageName, "0", "view");
    }

    /**
     * Converts each value with String.valueOf, so a null value becomes "null" and a number 5
     * becomes "5". A null params map gives an empty map. channel goes in the page slot, eventName
     * in the event id slot and sub_channel in the third slot, reported as a product event.
     */
    public static void internalTrackEvent(String eventName, String channel, String sub_channel, Map<String, Object> params) {
        HashMap<String, String> tmpParams = new HashMap<>();
        try {
            if (params != null) {
                for (Map.Entry<String, Object> entry : (params).entrySet()) {
                    tmpParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        } catch (Exception e) {
            // On an exception the partly filled map is still reported below.
            e.printStackTrace();
        }
        Track.getInstance().reportProductEvent(true, channel, eventName, sub_channel, "2", tmpParams);
    }

    /**
     * Shorthand for a login that did not come from the cache.
     */
    public static void loginResult(String type, boolean isSuccess, int errorCode, String message) {
        loginResult(type, false, isSuccess, errorCode, message);
    }

    /**
     * Besides the usual result fields, is_cache_login is "1" for a cached login and "2" otherwise.
     */
    public static void loginResult(String type, boolean isCacheLogin, boolean isSuccess, int errorCode, String message) {
        LogUtils.d(TAG, "loginResult type：" + type + "isSuccess：" + isSuccess + " code " + errorCode + " message " + message);
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("result", isSuccess ? "1" : "2");
        params.put("code", String.valueOf(errorCode));
        params.put("message", message);
        params.put("is_cache_login", isCacheLogin ? "1" : "2");
        pageViewEvent("login", "login_result", params);
    }

    /**
     * Page view with no extra parameters; Track receives null.
     */
    public static void pageViewEvent(String pageName, String eventID) {
        LogUtils.d(TAG, "pageViewEvent pageName：" + pageName + " eventID：" + eventID);
        Track.getInstance().reportPageViewEvent(true, pageName, eventID, "", "2", null);
    }

    public static void pageViewEvent(String pageName, String eventID, Map<String, String> pvParams) {
        LogUtils.d(TAG, "pageViewEvent pageName：" + pageName + " eventID：" + eventID + "params " + (pvParams == null ? "" : pvParams.toString()));
        Track.getInstance().reportPageViewEvent(true, pageName, eventID, "", "2", pvParams);
    }

    /**
     * Writes "type" into the caller's own map, replacing any "type" already there; a null map is
     * swapped for a new one.
     */
    public static void payLog(String type, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("type", type);
        pageViewEvent("pay", "pay_infor", params);
    }

    public static void payResult(String type, boolean isSuccess, int errorCode, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("result", isSuccess ? "1" : "2");
        params.put("code", String.valueOf(errorCode));
        params.put("message", message);
        pageViewEvent("pay", "pay_result", params);
    }

    public static void registerResult(boolean isSuccess, int errorCode, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("result", isSuccess ? "1" : "2");
        params.put("code", String.valueOf(errorCode));
        params.put("message", message);
        pageViewEvent("register", "register_result", params);
    }

    /**
     * Same two events as emailVerifyDowngrade, except the page view event id is "send_result".
     */
    public static void sendEmailDowngrade(){
        OperationsTrackDataApi.apiEvent("agreement", "finish", OperationsTrackDataApi.createStringHashMap("result", "2"));
        Map<String, String> params = new HashMap<>();
        params.put("result", String.valueOf(2));
        params.put("code", String.valueOf(30000));
        params.put("message", "data_error");
        TrackDataApi.pageViewEvent("mail_service","send_result",params);
    }

    /**
     * Registers 18 keys in a fixed order. Most use the ".start.api" or ".0.view" helpers, while
     * guest login is built inline as "guest_login.prompt.view" because neither helper gives that
     * middle segment.
     */
    private static void setStageStartEvents() {
        ArrayList<String> stageStartEventList = new ArrayList<>();
        stageStartEventList.add(initApiStartEvents("init"));
        stageStartEventList.add(initApiStartEvents("agreement"));
        stageStartEventList.add(initApiStartEvents("login"));
        stageStartEventList.add(initViewStartEvents("classic_login"));
        stageStartEventList.add(initApiStartEvents("quick_login"));
        stageStartEventList.add(String.format("%s.%s.%s", "guest_login", "prompt", "view"));
        stageStartEventList.add(initViewStartEvents("register_v1"));
        stageStartEventList.add(initViewStartEvents("retrieve_pwd"));
        stageStartEventList.add(initViewStartEvents("login_v2"));
        stageStartEventList.add(initViewStartEvents("tel_login"));
        stageStartEventList.add(initApiStartEvents("apple_login"));
        stageStartEventList.add(initApiStartEvents("google_login"));
        stageStartEventList.add(initApiStartEvents("facebook_login"));
        stageStartEventList.add(initApiStartEvents("auto_login"));
        stageStartEventList.add(initApiStartEvents("twitter_login"));
        stageStartEventList.add(initViewStartEvents("register_v2"));
        stageStartEventList.add(initViewStartEvents("retrieve_pwd_v2"));
        stageStartEventList.add(initApiStartEvents("pay"));
        Track.getInstance().setStageStartEvents(stageStartEventList);
    }

    /**
     * result is sent as the raw int, not mapped to "1"/"2", and there is no "code" field; errMsg
     * goes under "message".
     */
    public static void shareResult(String type, int result, String errMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("result", String.valueOf(result));
        params.put("message", errMsg);
        pageViewEvent("share", "share_result", params);
    }
}
