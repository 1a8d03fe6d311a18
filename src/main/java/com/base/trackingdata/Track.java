/*
 * Gathers analytics events from the host app, builds a TrackModel for each one and passes it to
 * the TrackActions dispatcher; events that arrive before initialization finishes wait in a static
 * list. Control flows from the public report methods through the toTrack overloads into
 * formatData. Each model then either goes to TrackActions.acceptInfo or joins cacheTrack, which
 * init replays once. Product events have their ids normalized and get elapsed-time tags from
 * getEventTags, which keeps per-stage start times in a shared static map. Static switches set by
 * init, resetSwitchState and the log-level setters decide whether events are kept at all and
 * whether reporting is on.
 */
package com.base.trackingdata;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.base.trackingdata.api.TrackApi;
import com.base.trackingdata.common.TrackBaseInfoDelegate;
import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.config.TrackConfigHelper;
import com.base.trackingdata.constants.GlobeContext;
import com.base.trackingdata.constants.LogLevel;
import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.constants.TrackType;
import com.base.trackingdata.dispather.BaseAPI;
import com.base.trackingdata.dispather.TrackActions;
import com.base.trackingdata.http.HttpClientUtils;
import com.base.trackingdata.http.StringCallback;
import com.base.trackingdata.model.TrackModel;
import com.base.trackingdata.mq.EventMessage;
import com.base.trackingdata.mq.EventMessageLooper;
import com.base.trackingdata.mq.EventMessageQueue;
import com.base.trackingdata.report.ReportTrackInfo;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DbDataHelper;
import com.base.trackingdata.storage.presistent.RemoteSDKConfig;
import com.base.trackingdata.storage.presistent.config.PersistentLoader;
import com.base.trackingdata.utils.NetworkUtils;
import com.base.trackingdata.utils.TestPrintCallback;
import com.base.trackingdata.utils.TrackId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

public class Track implements BaseAPI {

    /**
     * Only the static setter and getter below touch this value; nothing else in this class reads
     * it.
     */
    private static String appStartTime = "";
    private static Track track;
    /**
     * Both ids default to "0" until a trackLogin overload replaces them; user_id is also sent with
     * the remote config request.
     */
    public static String open_id = "0";
    public static String user_id = "0";
    private static TrackConfig trackConfig;
    public static TestPrintCallback mPrintCallback;

    private static TrackActions trackActions;
    /**
     * Holds models built before isInit becomes true; reportCacheTrack replays them in insertion
     * order and then empties the list.
     */
    private static List<TrackModel> cacheTrack = new ArrayList<>();

    private static Application mContext;
    /**
     * Set only at the end of the long init overload; while it is false, every toTrack overload
     * caches instead of dispatching.
     */
    private static boolean isInit;
    /**
     * Loaded from the persistent store under the key "TRACK_CONFIG" by either init path; its
     * stored string is turned into the active TrackConfig.
     */
    private static RemoteSDKConfig remoteSDKConfig;

    /**
     * Attached by reference to every model that formatData builds, and null until
     * formatCommonDeviceInfo has run in one of the init paths.
     */
    private static Map<String, String> commonSystemDevice;

    /**
     * 是否允许用户埋点
     */
    private static boolean isOpenLocal = true;

    /**
     * 是否允许上报
     */
    public static boolean isOpenRemote;
    /**
     * Set by init(Application, String); when it is already true, the long init skips the HTTP,
     * persistence and config setup that this path has done.
     */
    private boolean contentProviderInitFlag;

    /**
     * 游戏相关信息
     */
    public static String appId;//游戏ID
    public static String merchatId;//商户ID
    public static String serverId;//服务器ID
    public static String channelId;//渠道ID
    public static String sdkType;//SDK类型
    public static String sdkVer;//SDK版本号
    public static String proid;
    //自定义配置地址
    public static String trackConfigUrl;
    public static String reportUrl;
    public static boolean isEncrypt;

    public static String track_id = "";
    private static Class<?> trackClazz;
    public static boolean logLevelDispensable = true;
    public static boolean logLevelNormal = true;
    public static boolean logLevelImportant = true;
    public static boolean logLevelFull = true;
    public static boolean logWhiteList = false;
    public static boolean reportDeviceInfo = true;//是否上报设备信息
    public static boolean reportCustomDeviceInfo = true;//是否上报自定义设备信息
    public static boolean reportDeviceInfoOnlyInit = true;//是否只在启动时上报设备信息
    public static String networkType = "";
    /**
     * Process-wide baseline in milliseconds; getEventTags reports the "time" tag as the current
     * time minus this value.
     */
    public static long start_time = 0;
    public static boolean isSample = true;
    public static String WHITE_EVENT_ID = "";
    public static TrackBaseInfoDelegate mDelegate;
    public static String biReportUrl = "";
    public static String biConfigUrl = "";
    /**
     * Merged into the tags only by the start/end toTrack overload, where its entries override
     * extension keys of the same name.
     */
    public HashMap<String, String> properties = new HashMap<>();
    public ArrayList<String> stageStartEvents = new ArrayList<>();//阶段开始事件
    /**
     * Maps a stage name to the time its start event was seen, so later events of the same stage
     * can report stage_time.
     */
    public static HashMap<String, Long> stage_times = new HashMap<>();
    private Object object;

    private Track() {

        // The check keeps the baseline from the first construction, so elapsed times are not reset
        // if the constructor runs again.
        if (start_time == 0) {
            start_time = System.currentTimeMillis();
        }
        //初始化trackid
        TrackId.buildTrackId();

        //开启looper
        EventMessageLooper.getInstance().startLooper();

        // A default config stays in place until an init path replaces it with the persisted one.
        trackConfig = new TrackConfig();

        trackActions = TrackActions.getInstance();

    }

    /**
     * Fills appId and topicId from the TrackConstants values already in place, so those two stay
     * as they were.
     */
    private void init(boolean isOpenLocal, Application context, String trackConfigUrl, String monitorDomain, String proid, String bundleIdentifier, String gameVersion, String deviceId, String serverId, String channelId, String merchantId, String sdkType, String sdkVer, boolean isEncrypt) {
        init(isOpenLocal, context, trackConfigUrl, monitorDomain, proid, bundleIdentifier, gameVersion, deviceId, serverId, channelId, merchantId, sdkType, sdkVer, isEncrypt, TrackConstants.APPID, TrackConstants.TOPICID);
    }

    /**
     * Return order matters: a null context or an earlier finished init ends the call before any
     * static field changes.
     */
    private void init(boolean isOpenLocal, Application context, String trackConfigUrl, String monitorDomain, String proid, String bundleIdentifier, String gameVersion, String deviceId, String serverId, String channelId, String merchantId, String sdkType, String sdkVer, boolean isEncrypt, String appId, String topicId) {
        if (context == null) {
            return;
        }

        if (isInit) {
            return;
        }


        // Each string below becomes "" when empty or null, so later readers never see null for
        // these fields.
        mContext = context;

        // appId takes the gameVersion argument; the delegate overload fills that argument from
        // getGameId().
        Track.appId = TextUtils.isEmpty(gameVersion) ? "" : gameVersion;
        Track.serverId = TextUtils.isEmpty(serverId) ? "" : serverId;
        Track.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        Track.merchatId = TextUtils.isEmpty(merchantId) ? "" : merchantId;
        Track.sdkType = TextUtils.isEmpty(sdkType) ? "" : sdkType;
        Track.sdkVer = TextUtils.isEmpty(sdkVer) ? "" : sdkVer;
        Track.proid = TextUtils.isEmpty(proid) ? "" : proid;
        Track.trackConfigUrl = TextUtils.isEmpty(trackConfigUrl) ? "" : trackConfigUrl;
        Track.reportUrl = TextUtils.isEmpty(monitorDomain) ? "" : monitorDomain;

        // The BI URLs come only from the delegate, so they keep their "" defaults when init is
        // reached without one.
        if (mDelegate != null) {
            biReportUrl = mDelegate.getBIReportUrl();
            biConfigUrl = mDelegate.getBIConfigUrl();
        }
        // The appId and topicId here are the parameters, not the Track statics; only
        // TrackConstants receives them.
        TrackConstants.APPID = appId;
        // A non-empty proid is appended after a dash, e.g. topicId "t" with proid "p" gives "t-p";
        // an empty proid leaves "t".
        TrackConstants.TOPICID = topicId + (!TextUtils.isEmpty(proid) ? "-" + proid : "");
        Track.isEncrypt = isEncrypt;

        Track.isOpenLocal = isOpenLocal;
        //如果不允许用户埋点，则直接返回
        if (!isOpenLocal) {
            // Returning here leaves isInit false, so later events go to cacheTrack and are not
            // dispatched, and a later init call runs the whole setup again.
            return;
        }

        //如果是publicContentProvider进行的初始化，则直接初始化http
        if (!contentProviderInitFlag) {
            // HTTP, the persistent loader and the global context are set up here only when
            // init(Application, String) has not already done it.
            HttpClientUtils.getInstance().init();
            PersistentLoader.initLoader(mContext);

            remoteSDKConfig = (RemoteSDKConfig) PersistentLoader.loadPersistent("TRACK_CONFIG");
            // The stored config string is parsed into the active TrackConfig before any cached
            // event is replayed.
            setTrackConfig(TrackConfigHelper.toJsonConfig((String) remoteSDKConfig.get()));
            GlobeContext.setGlobeContext(mContext);

            formatCommonDeviceInfo();
        }

        //发送缓存
        reportCacheTrack();

        //网络状态
        networkType = NetworkUtils.getNetworkType(context);

        // isInit is set only after the cache has been replayed and the network type read, so
        // events during replay are still cached.
        isInit = true;
    }

    /**
     * Both arguments must be non-null, or the call does nothing; every init value is read from the
     * delegate.
     */
    public void init(Application context, TrackBaseInfoDelegate baseInfoDelegate) {
        if (context != null && baseInfoDelegate != null) {
            mContext = context;
            mDelegate = baseInfoDelegate;
            // It passes the current Track.isEncrypt back in, so this path leaves the encryption
            // flag as it was.
            init(baseInfoDelegate.enableReport(), context, baseInfoDelegate.getConfigUrl(), baseInfoDelegate.getReportUrl(), baseInfoDelegate.getProductId(), baseInfoDelegate.getBuvid(), baseInfoDelegate.getGameId(), baseInfoDelegate.getUdid(), baseInfoDelegate.getServerId(), baseInfoDelegate.getChannelId(), baseInfoDelegate.getMerchantId(), baseInfoDelegate.getSdkType(), baseInfoDelegate.getSdkVer(), isEncrypt, baseInfoDelegate.getLogAppId(), baseInfoDelegate.getLogTopicId());
        }
    }

    public void setTestPrintCallback(TestPrintCallback callback) {
        mPrintCallback = callback;
    }

    /**
     * These properties reach events only through the exposure overload of toTrack that carries
     * start and end times.
     */
    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    /**
     * putAll adds to and overwrites the existing map; keys that are not in the argument stay.
     */
    public void setProperties(HashMap<String, String> properties) {
        this.properties.putAll(properties);
    }

    /**
     * The list is replaced, not extended; isStartEvent checks ids against these entries exactly.
     */
    public void setStageStartEvents(ArrayList<String> stageStartEvents) {
        this.stageStartEvents.clear();
        this.stageStartEvents.addAll(stageStartEvents);
    }

    /**
     * @param context   其他模块中初始化,防止不同启动方式，数据未初始话完成
     * @param reportUrl 上报地址
     */
    public void init(Application context, String reportUrl) {

        // This path skips the null check and the isInit guard, and it never sets isInit, so events
        // stay cached until the long init runs.
        mContext = context;

        PersistentLoader.initLoader(mContext);
        remoteSDKConfig = (RemoteSDKConfig) PersistentLoader.loadPersistent("TRACK_CONFIG");
        setTrackConfig(TrackConfigHelper.toJsonConfig((String) remoteSDKConfig.get()));
        GlobeContext.setGlobeContext(mContext);

        formatCommonDeviceInfo();

        HttpClientUtils.getInstance().init();
        // Local tracking is forced on here, whatever value earlier calls set.
        isOpenLocal = true;

        Track.reportUrl = TextUtils.isEmpty(reportUrl) ? "" : reportUrl;
        // Marks the setup as done, so the later delegate init skips HTTP, persistence and config
        // loading.
        contentProviderInitFlag = true;
    }

    /**
     * 页面PV
     *
     * @param pageName
     * @param eventId
     * @param modelName
     * @param extension
     */
    @Override
    public void reportPageViewEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> extension) {

        // A product page view is sent with level important, whatever logLevel the caller passes.
        if (isProductEvent(pageName, eventId)) {
            reportProductEvent(isForce, pageName, eventId, modelName, LogLevel.important.getLevel(), extension);
        } else {
            //只做上报
            toTrack(isForce, pageName, modelName, eventId, logLevel, extension, trackActions, TrackType.PV.getType());
        }
    }

    @Override
    public void reportSystemEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> extension) {

        //只做上报
        toTrack(isForce, pageName, modelName, eventId, logLevel, extension, trackActions, TrackType.SYSTEM.getType());

    }

    @Override
    public void reportPageViewH5Event(boolean isForce, String pageName, String eventId, String modelName, String logLevel, String title, String url,
                                      Map<String, String> extension) {
        toTrack(isForce, pageName, modelName, eventId, logLevel, extension, trackActions, TrackType.H5PV.getType(), title, url);
    }

    @Override
    public void reportFlutterPvEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel,
                                     Map<String, String> extension) {
        toTrack(isForce, pageName, modelName, eventId, logLevel, extension, trackActions, TrackType.FLUTTER_PV.getType());
    }

    /**
     * 自定义事件
     *
     * @param pageName
     * @param modelName
     * @param eventId
     * @param extension
     */
    @Override
    public void reportCustomEvent(String pageName, String modelName, String eventId, Map<String, String> extension, final StringCallback callback) {

        // Delegates with type 0.
        reportCustomEvent(pageName, modelName, eventId, extension, 0, callback);
    }

    @Override
    public void reportCustomEvent(String pageName, String modelName, String eventId, Map<String, String> extension, int type, final StringCallback callback) {

        // This path skips toTrack, so it ignores isInit and isOpenLocal and never caches; each
        // event is forced and sent at level important.
        TrackModel trackModel = formatData(true, pageName, modelName, eventId, LogLevel.important.getLevel(), extension, TrackType.CUSTOM.getType());
        BaseBean bean = TrackActions.getInstance().formatBaseBean(trackModel);
        // ReportTrackInfo sends the bean at once and reports back through the callback.
        ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(bean, type, callback);
    }

    /**
     * 渠道事件埋点 ,渠道日志
     *
     * @param pageName  页面名称
     * @param eventId   事件ID
     * @param extension 额外的属性
     */
    @Override
    public void reportProductEvent(String pageName, String eventId, Map<String, String> extension) {
        // A null extension becomes a new map; a map the caller supplies gets the tags added to it
        // directly.
        if (extension == null) {
            extension = new HashMap<>();
        }
        try {
            // An id without a dot is expanded, e.g. page "login" with id "submit" gives
            // "login.submit.api"; ids that already have a dot are kept as given.
            if (!eventId.contains(".")) {
                eventId = pageName + "." + eventId + ".api";
            }

            // If mDelegate is missing or throws, the net and operator tags are skipped, and the
            // event is still sent.
            try {
                if ("hot_update.get_server_version_info.api".equals(eventId) || "hot_update.get_script_res_info.api".equals(eventId)) {
                    extension.put("net", mDelegate.getNetworkType());
                    extension.put("operator", mDelegate.getOperator());
                }
            } catch (Throwable e) {

            }

            // If anything in this block throws, the tags are lost but the event below is still
            // sent.
            extension.putAll(getEventTags(pageName, eventId));
        } catch (Exception e) {

        }
        // This overload keeps the caller's page name, always forces the event, uses level
        // important and an empty model name.
        toTrack(true, pageName, "", eventId, LogLevel.important.getLevel(), extension, trackActions, TrackType.PRODUCT.getType());
    }

    /**
     * 渠道事件埋点
     *
     * @param pageName  页面名称
     * @param eventId   事件ID，不含"."时补全为 pageName.eventId.api
     * @param modelName
     * @param extension 额外的属性
     */
    public void reportProductEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> extension) {
        // An empty page or event id drops the event; nothing is cached.
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(eventId)) {
            return;
        }

        if (extension == null) {
            extension = new HashMap<>();
        }
        // Same expansion as the shorter overload, e.g. "shop" and "buy" give "shop.buy.api".
        String realEventId = !eventId.contains(".") ? pageName + "." + eventId + ".api" : eventId;
        // Tags are computed from the original page name, so stage timing uses it even when the
        // page name is replaced below.
        extension.putAll(getEventTags(pageName, realEventId));

        // sdkType 为 "1" 或 "4" 时保留原页面名，其余归为 product
        String trackPageName = mDelegate != null && !"1".equals(mDelegate.getSdkType())
                && !"4".equals(mDelegate.getSdkType()) ? "product" : pageName;
        // When mDelegate is null the original page name is kept.
        toTrack(isForce, trackPageName, modelName, realEventId, logLevel, extension, trackActions, TrackType.PRODUCT.getType());
    }

    /**
     * 自定义事件
     *
     * @param pageName
     * @param eventId
     * @param modelName
     * @param extension
     */
    @Override
    public void reportCustomEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> extension) {
        // 自定义事件属性
        if ((TextUtils.isEmpty(pageName) || TextUtils.isEmpty(eventId))) {
            return;
        }

        // A copy of extension, so the net and operator tags and the tags added downstream change
        // only this map, not the caller's.
        HashMap<String, String> tag = new HashMap<>();
        if (extension != null) {
            tag.putAll(extension);
        }

        // A three-part id such as "a.b.c", or a product, hot_update or game-prefixed page, goes
        // down the product path.
        if (isProductEvent(pageName, eventId)) {
            try {
                if ("hot_update.get_server_version_info.api".equals(eventId) || "hot_update.get_script_res_info.api".equals(eventId)) {
                    tag.put("net", mDelegate.getNetworkType());
                    tag.put("operator", mDelegate.getOperator());
                }
            } catch (Throwable e) {
            }
            // The caller's logLevel goes through here, unlike the page view and click routes,
            // which force level important.
            reportProductEvent(isForce, pageName, eventId, modelName, logLevel, tag);
        } else {
            //只做上报
            toTrack(isForce, pageName, modelName, eventId, logLevel, tag, trackActions, TrackType.CUSTOM.getType());
        }

    }

    @Override
    public void reportFlutterCustomEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> extension) {
        //只做上报
        toTrack(isForce, pageName, modelName, eventId, logLevel, extension, trackActions, TrackType.FLUTTER_CUSTOM.getType());

    }


    /**
     * @param eventId   事件ID
     * @param extension 额外的属性
     */
    @Override
    @Deprecated
    public void reportEvent(String eventId, Map<String, String> extension) {
        // This builds the bean directly, with no TrackModel and no cache; only the event id and
        // the tags, as a JSON string, are set.
        BaseBean bean = new BaseBean();
        bean.setEventId(eventId);
        try {
            if (extension != null) {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : extension.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                bean.setTrackDetail(jsonObject.toString());
            }
            // Exceptions from JSON building or sending are swallowed, so a failure drops the event
            // without notice.
            ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(bean);
        } catch (Exception e) {
        }
    }

    /**
     * BI事件埋点
     *
     * @param pageName  页面名称
     * @param eventId   事件ID
     * @param extension 额外的属性
     */
    @Override
    public void reportBIEvent(boolean isForce, String pageName, String eventId, Map<String, String> extension) {
        // BI events always use level important and an empty model name.
        toTrack(isForce, pageName, "", eventId, LogLevel.important.getLevel(), extension, trackActions, TrackType.BI.getType());
    }

    /**
     * 点击事件
     *
     * @param isForce         是否强制上报
     * @param parentNodeId    点击所在View的父控件ID
     * @param currentNodeId   点击的控件ID
     * @param currentNodeText 点击控件内的文字
     * @param extension       额外的属性
     */
    @Override
    public void reportClickEvent(boolean isForce, String parentNodeId, String currentNodeId, String currentNodeText, String logLevel, Map<String, String> extension) {

        // Both ids are required; otherwise the click is dropped.
        if ((TextUtils.isEmpty(parentNodeId) || TextUtils.isEmpty(currentNodeId))) {
            return;
        }

        if (extension == null) {
            extension = new HashMap<>();
        }

        // Product clicks use the control text as the model name and force level important; the
        // caller's map is passed on and gets the event tags.
        if (isProductEvent(parentNodeId, currentNodeId)) {//渠道或者游戏中的点击事件
            reportProductEvent(isForce, parentNodeId, currentNodeId, currentNodeText, LogLevel.important.getLevel(), extension);
        } else {
            //非渠道日志按普通点击事件上报
            toTrack(isForce, parentNodeId, currentNodeText, currentNodeId, logLevel, extension, trackActions, TrackType.CLICK.getType());
        }
    }

    /**
     * Decides whether an event goes through the product path with id expansion and stage timing.
     */
    public boolean isProductEvent(String parentNodeId, String currentNodeId) {

        if (TextUtils.isEmpty(parentNodeId) || TextUtils.isEmpty(currentNodeId)) {
            return false;
        }

        // String.split drops trailing empty strings, so "a.b." counts two parts, while "a.b.c"
        // counts three.
        String[] strings = currentNodeId.split("\\.");
        int isProductEvent = strings == null ? 0 : strings.length;
        // Any single condition is enough: an id with exactly three segments, page "product" in any
        // case, page "hot_update", or a page starting with "game".
        return (isProductEvent == 3 || parentNodeId.equalsIgnoreCase("product")) || "hot_update".equals(parentNodeId) || parentNodeId.startsWith("game");
    }


    /**
     * 点击事件
     *
     * @param isForce         是否强制上报
     * @param parentNodeId    点击所在View的父控件ID
     * @param currentNodeId   点击的控件ID
     * @param currentNodeName 点击控件内的文字
     * @param extension       额外的属性
     */
    @Override
    public void reportFlutterClickEvent(boolean isForce, String parentNodeId, String currentNodeId, String currentNodeName, String logLevel, Map<String, String> extension) {

        toTrack(isForce, parentNodeId, currentNodeName, currentNodeId, logLevel, extension, trackActions,  TrackType.FLUTTER_CLICK.getType());
    }

    /**
     * 点击事件
     *
     * @param isForce         是否强制上报
     * @param parentNodeId    点击所在View的父控件ID
     * @param currentNodeId   点击的控件ID
     * @param currentNodeText 点击控件内的文字
     * @param logLevel        日志级别
     * @param extension       额外的属性
     */
    @Override
    public void reportClickH5Event(boolean isForce, String parentNodeId, String currentNodeId, String currentNodeText, String logLevel, Map<String, String> extension) {

        toTrack(isForce, parentNodeId, currentNodeText, currentNodeId, logLevel, extension, trackActions, TrackType.H5CLICK.getType());
    }

    /**
     * 曝光事件
     *
     * @param isForce       是否强制上报
     * @param parentNodeId  父控件ID
     * @param currentNodeId 曝光控件ID
     * @param logLevel        日志级别
     * @param identifier    标识（如果包含页面信息，则填写页面ID，如果是扩展的，则填写扩展的属性）
     * @param extension     额外的属性
     * @param start         开始时间 毫秒值
     * @param end           结束时间 毫秒值
     */
    @Override
    public void reportExposureEvent(boolean isForce, String parentNodeId, String currentNodeId, String identifier, String logLevel, Map<String, String> extension, long start, long end) {


        toTrack(isForce, parentNodeId, identifier, currentNodeId, logLevel, extension, trackActions, TrackType.EXPOSURE.getType(),start,end);
    }

    /**
     * flutter 曝光事件
     *
     * @param isForce        是否强制上报
     * @param parentNodeId   父控件ID
     * @param currentNodeId  曝光控件ID
     * @param currentNodeTxt 描述
     * @param extension      额外的属性
     * @param start          开始时间 毫秒值
     * @param end            结束时间 毫秒值
     */
    @Override
    public void reportFlutterExposureEvent(boolean isForce, String parentNodeId, String currentNodeId, String currentNodeTxt, String logLevel, Map<String, String> extension, long start, long end) {


        toTrack(isForce, parentNodeId, currentNodeTxt, currentNodeId, logLevel, extension, trackActions, TrackType.FLUTTER_EXPOSURE.getType(),start,end);
    }

    @Override
    public void reportFlutterSystemEvent(boolean isForce, String parentNodeId, String currentNodeId, String currentNodeTxt,String logLevel, Map<String, String> extension) {
        toTrack(isForce, parentNodeId, currentNodeTxt, currentNodeId,logLevel, extension, trackActions, TrackType.FLUTTER_SYSTEM.getType());
    }

    /**
     * 曝光事件
     *
     * @param isForce       是否强制上报
     * @param parentNodeId  父控件ID
     * @param currentNodeId 曝光控件ID
     * @param logLevel        日志级别
     * @param title         标题
     * @param url           url地址
     * @param identifier    标识（如果包含页面信息，则填写页面ID，如果是扩展的，则填写扩展的属性）
     * @param extension     额外的属性
     * @param start         开始时间 毫秒值
     * @param end           结束时间 毫秒值
     */
    @Override
    public void reportExposureH5Event(boolean isForce, String parentNodeId, String currentNodeId, String identifier, String logLevel, String title, String url, Map<String, String> extension, long start, long end) {


        toTrack(isForce, parentNodeId, identifier, currentNodeId, logLevel, extension, trackActions, TrackType.H5EXPOSURE.getType(),start,end,title,url);

    }

    /**
     * The three positional strings go to formatData as page name, model name and event id, in that
     * order, whatever their names here; callers pass them in that order.
     */
    private void toTrack(boolean isForce, String parentNodeId, String currentNodeId, String currentNodeText, String logLevel, Map<String, String> extension, TrackActions trackActions, String trackType) {
        // The model is built even when it is dropped below, so its log time is the moment of the
        // call.
        TrackModel trackModel = formatData(isForce, parentNodeId, currentNodeId, currentNodeText, logLevel, extension, trackType);

        // After init, events are dropped while local tracking is off; before init they are cached
        // whatever the switch says.
        if (isInit && trackActions != null) {
            //如果不允许用户埋点，则直接返回
            if (!isOpenLocal) {
                return;
            }

            trackActions.acceptInfo(trackModel);
        } else {
            cacheTrack.add(trackModel);

        }

    }

    /**
     * Copies the extension and then sets url and title, so these two override any caller keys of
     * the same name.
     */
    private void toTrack(boolean isForce, String parentNodeId, String currentNodeId, String currentNodeText, String logLevel , Map<String, String> extension, TrackActions trackActions, String trackType, String title, String url) {
        Map<String, String> map = new HashMap<>();
        if (extension != null) {
            map.putAll(extension);
        }
        map.put("url", url);
        map.put("title", title);
        TrackModel trackModel = formatData(isForce, parentNodeId, currentNodeId, currentNodeText,logLevel, map, trackType);
        // Title and URL are stored both as tags and as fields of the model.
        trackModel.setTitle(title);
        trackModel.setUrl(url);

        if (isInit && trackActions != null) {
            //如果不允许用户埋点，则直接返回
            if (!isOpenLocal) {
                return;
            }

            trackActions.acceptInfo(trackModel);
        } else {
            cacheTrack.add(trackModel);
        }

    }

    /**
     * Merge order is extension, then properties, then start and end, so later sources win on key
     * clashes.
     */
    private void toTrack(boolean isForce, String parentNodeId, String currentNodeId, String currentNodeText,String logLevel, Map<String, String> extension, TrackActions trackActions, String trackType, long start, long end) {
        Map<String, String> tagMap = new HashMap<>();
        if (extension != null) {
            tagMap.putAll(extension);
        }

        if (properties != null && properties.size() > 0) {
            tagMap.putAll(properties);
        }

        // Times are written as decimal strings, e.g. start 1500 becomes "1500".
        tagMap.put("start", "" + start);
        tagMap.put("end", "" + end);
        TrackModel trackModel = formatData(isForce, parentNodeId, currentNodeId, currentNodeText, logLevel,tagMap, trackType);

        if (isInit && trackActions != null) {
            //如果不允许用户埋点，则直接返回
            if (!isOpenLocal) {
                return;
            }

            trackActions.acceptInfo(trackModel);
        } else {
            cacheTrack.add(trackModel);
        }

    }

    /**
     * Same as the H5 overload plus start and end; the instance properties map is not merged here.
     */
    private void toTrack(boolean isForce, String parentNodeId, String currentNodeId, String currentNodeText, String logLevel, Map<String, String> extension, TrackActions trackActions, String trackType, long start, long end, String title, String url) {
        Map<String, String> tagMap = new HashMap<>();
        if (extension != null) {
            tagMap.putAll(extension);
        }

        tagMap.put("start", "" + start);
        tagMap.put("end", "" + end);
        tagMap.put("url", url);
        tagMap.put("title", title);
        TrackModel trackModel = formatData(isForce, parentNodeId, currentNodeId, currentNodeText, logLevel, tagMap, trackType);
        trackModel.setTitle(title);
        trackModel.setUrl(url);

        if (isInit && trackActions != null) {
            //如果不允许用户埋点，则直接返回
            if (!isOpenLocal) {
                return;
            }

            trackActions.acceptInfo(trackModel);
        } else {
            cacheTrack.add(trackModel);
        }

    }

    /**
     * 格式化模型
     *
     * @param isForce
     * @param pageName
     * @param modelName
     * @param eventId
     * @param extension
     * @param trackType
     * @return
     */
    private static synchronized TrackModel formatData(boolean isForce, String pageName, String modelName, String eventId, String logLevel, Map<String, String> extension, String trackType) {
        // Static and synchronized, so building a model is serialized across threads and across all
        // callers.
        TrackModel trackModel = new TrackModel();
        trackModel.setForce(isForce);
        trackModel.setEvent_id(eventId);
        // A null extension becomes an empty map; a non-null one is passed to the model as given.
        trackModel.setExtension(extension == null ? new HashMap<String, String>() : extension);
        trackModel.setPage_name(pageName);
        trackModel.setModel_name(modelName);
        trackModel.setTrackType(trackType);
        trackModel.setLogLevel(logLevel);
        // Every model shares the current device-info map, which is null before init has created
        // it.
        trackModel.setCommonDeviceInfo(commonSystemDevice);
        trackModel.setLogTime(System.currentTimeMillis());

        return trackModel;
    }

    /**
     * Lazy singleton; the first call runs the constructor, which builds the track id and starts
     * the event looper.
     */
    public static synchronized Track getInstance() {
        if (track == null) {
            track = new Track();
        }

        return track;
    }

    /**
     * The context is used only on the first call, and it is set as the global context before the
     * constructor runs; later calls return the existing instance.
     */
    public static synchronized Track getInstance(Application context) {
        if (track == null) {
            GlobeContext.setGlobeContext(context);
            track = new Track();
            mContext = context;
        }

        return track;
    }

    public static void setAppStartTime(String appStartTime) {
        Track.appStartTime = appStartTime;
    }

    public static String getAppStartTime() {
        return appStartTime;
    }

    @Override
    public void trackLogin(String user_id) {
        // Only user_id changes; any open_id set earlier is kept.
        Track.user_id = user_id;
    }

    @Override
    public void trackLogin(String user_id, String openid) {
        Track.open_id = openid;
        Track.user_id = user_id;
    }

    /**
     * Returns the newest stored bean for the page as a JSON string, or null if the lookup or JSON
     * building throws.
     */
    public String queryLatestBean(Context context, String pageName) {
        try {
            // A null result here makes the field reads below throw, and the method then returns
            // null.
            BaseBean baseBean = DbDataHelper.getInstance().queryLatestBean(context, pageName);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("logid", baseBean.logid);
            jsonObject.put("trackDetail", baseBean.trackDetail);
            jsonObject.put("eventId", baseBean.eventId);
            jsonObject.put("pageName", baseBean.pageName);
            jsonObject.put("logType", baseBean.logType);
            jsonObject.put("user_id", baseBean.user_id);
            jsonObject.put("deviceInfo", baseBean.deviceInfo);
            jsonObject.put("logLevel", baseBean.logLevel);
            jsonObject.put("trace_id", baseBean.trace_id);
            jsonObject.put("server_id", baseBean.server_id);
            jsonObject.put("game_id", baseBean.game_id);
            jsonObject.put("sdk_ver", baseBean.sdk_ver);
            jsonObject.put("app_id", baseBean.app_id);
            jsonObject.put("model_name", baseBean.model_name);
            jsonObject.put("is_focus", baseBean.is_focus);
            jsonObject.put("trackSn", baseBean.trackSn);
            jsonObject.put("Uploaded", baseBean.Uploaded);
            jsonObject.put("isWrite", baseBean.isWrite);
            return jsonObject.toString();

        } catch (Exception e) {

        }
        return null;
    }

    //上报初始化前缓存的日志
    private void reportCacheTrack() {

        // An empty cache returns early; this runs inside init before isInit is set.
        if (cacheTrack == null || cacheTrack.size() <= 0) {
            return;
        }

        // Models are replayed in the order they were cached; if trackActions is null none are
        // dispatched, but the list is still cleared.
        for (int i = 0; i < cacheTrack.size(); i++) {
            if (trackActions != null) {
                TrackModel t = cacheTrack.get(i);
                trackActions.acceptInfo(t);
            }
        }
        cacheTrack.clear();
    }

    /**
     * Replaces the shared config that getTrackConfig() returns.
     */
    private static void setTrackConfig(TrackConfig trackConfig) {
        Track.trackConfig = trackConfig;
    }


    public static TrackConfig getTrackConfig() {
        return trackConfig;
    }


    public static RemoteSDKConfig getRemoteSDKConfig() {
        return remoteSDKConfig;
    }

    @Override
    public boolean isAutoTrackEnabled() {
        return false;
    }

    @Override
    public void autoTrack(String eventName, JSONObject eventProperties) {

    }

    @Override
    public void reportNetwork(Request request, String url, String message) {

    }


    /**
     * Fetches the remote config asynchronously with a millisecond timestamp, persists it into the
     * given RemoteSDKConfig and makes it the active config.
     */
    private static void getTrackConfig(String trackConfigUrl, String monitorDomain, String proid, String bundleIdentifier, String version, String deviceId, RemoteSDKConfig remoteSDKConfig) {
        String timestamp = System.currentTimeMillis() + "";

        TrackApi.getConfig(trackConfigUrl, monitorDomain, proid, bundleIdentifier, user_id, deviceId, version, timestamp, new StringCallback() {
            @Override
            public void onSuccess(String response) {

                if (response != null) {

                    try {
                        JSONObject json = new JSONObject(response);
                        TrackConfig trackConfig = new TrackConfig();
                        // "data" holds a JSON string that is parsed again; if it is missing,
                        // optString gives "", the parse throws and the response is ignored.
                        JSONObject jsonData = new JSONObject(json.optString("data"));
                        trackConfig.setBatch_count(jsonData.optString("batchCount"));
                        trackConfig.setCache_threshold(jsonData.optString("cacheThreshold"));
                        trackConfig.setInterval(jsonData.optString("interval"));
                        trackConfig.setLocal_factor(jsonData.optString("localFactor"));
                        trackConfig.setLog_enable(jsonData.optString("logEnable"));
                        trackConfig.setLog_stale(jsonData.optString("logStale"));
                        trackConfig.setLocal_max_count(jsonData.optString("localMaxCount"));
                        trackConfig.setWifi_only(jsonData.optString("wifiOnly"));
                        trackConfig.setCache_threshold(jsonData.optString("cacheThreshold"));
                        trackConfig.setLog_level(jsonData.optString("logLevel"));
                        trackConfig.setMaxinterval(jsonData.optString("maxinterval"));
                        // The same derived config is both written to persistent storage and
                        // installed as the active config.
                        TrackConfigHelper.updateLocalConfig(TrackConfigHelper.getRemoteTrackConfig(trackConfig), remoteSDKConfig);
                        setTrackConfig(TrackConfigHelper.getRemoteTrackConfig(trackConfig));

                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }

    /**
     * Each call installs a new empty map for models built after it.
     */
    private static void formatCommonDeviceInfo() {
        commonSystemDevice = new HashMap<>();
    }


    /**
     * Always returns a map, empty if anything throws; "time" is always set and "stage_time" only
     * once the stage's start has been recorded.
     */
    private HashMap<String, String> getEventTags(String parentNodeId, String currentNodeId) {
        try {
            HashMap<String, String> tags = new HashMap<>();

            long end_time = System.currentTimeMillis();

            // For example, a start_time of 1000 and a current time of 4500 give "3500".
            tags.put("time", String.valueOf(end_time - start_time));

            // For page "product" the stage is the first id segment, e.g. "pay.submit.api" gives
            // "pay"; any other page is its own stage.
            String stageName = getRealEventPageName(parentNodeId, currentNodeId);

            // Ids without a dot get only the "time" tag and never start or close a stage.
            if (currentNodeId.contains(".")) {
                // A start event records the current time and adds no stage_time tag; a stage that
                // starts again overwrites the earlier time.
                if (isStartEvent(currentNodeId) || currentNodeId.startsWith(stageName + ".start")) {
                    stage_times.put(stageName, end_time);
                } else if (stage_times != null && stage_times.containsKey(stageName)) {
                    // For example, "login.start.api" at 1000 and then "login.done.api" at 1600
                    // give stage_time "600".
                    tags.put("stage_time", String.valueOf(end_time - stage_times.get(stageName)));
                }
            }
            return tags;
        } catch (Throwable e) {

        }

        return new HashMap<>();
    }

    private String getRealEventPageName(String eventPageNmae, String eventId) {
        // Only the "product" page is resolved from the id; e.g. "product" with "vip.open.api"
        // gives "vip".
        if ("product".equals(eventPageNmae) && eventId.contains(".")) {
            String[] tmps = eventId.split("\\.");
            if (tmps.length > 0) {
                eventPageNmae = tmps[0];
            }
        }

        return eventPageNmae;
    }

    /**
     * 是否是某个阶段的开始事件
     *
     * @param eventId
     * @return
     */
    private boolean isStartEvent(String eventId) {

        // An empty list never marks a start, so stages then start only through the "<stage>.start"
        // prefix.
        if (stageStartEvents == null || stageStartEvents.size() <= 0) {
            return false;
        }

        return stageStartEvents.contains(eventId);
    }

    /**
     * 重新生成公共设备信息
     */
    public void update() {
        // Device info is rebuilt only while local tracking is on.
        if (!isOpenLocal) {
            return;
        }
        formatCommonDeviceInfo();
    }


    /**
     * 为"0"时关闭 dispensable 级别日志
     *
     * @param flag
     */
    public void setLogLevelDispensable(String flag) {
        // These setters can only turn a level off: "0" sets false, and any other value, or null,
        // leaves the flag unchanged.
        if (flag != null && flag.equals("0")) {
            logLevelDispensable = false;
        }
    }

    /**
     * 为"0"时关闭 normal 级别日志
     *
     * @param flag
     */
    public void setLogLevelNormal(String flag) {
        if (flag != null && flag.equals("0")) {
            logLevelNormal = false;
        }
    }

    /**
     * 为"0"时关闭 important 级别日志
     *
     * @param flag
     */
    public void setLogLevelImportant(String flag) {
        if (flag != null && flag.equals("0")) {
            logLevelImportant = false;
        }
    }

    /**
     * 为"0"时关闭 full 级别日志
     *
     * @param flag
     */
    public void setLogLevelFull(String flag) {
        if (flag != null && flag.equals("0")) {
            logLevelFull = false;
        }
    }

    /**
     * 设置白名单，当前设备udid在白名单内时打开白名单标记
     */
    public void setWhiteList(String whiteList) {
        // mDelegate must be set before this call; the test is a plain substring match, e.g. udid
        // "def" matches "abc,def", and it only ever turns the flag on.
        if (mDelegate.getUdid() != null && !TextUtils.isEmpty(mDelegate.getUdid())
                && whiteList != null
                && whiteList.contains(mDelegate.getUdid())) {
            logWhiteList = true;
        }
    }

    /**
     * 打开上报并立即触发本地日志上报
     */
    public static void reportLocal() {
        // Turns reporting on and posts an EventMessage with code 2, the same message
        // resetSwitchState posts when reporting is on.
        isOpenRemote = true;
        EventMessageQueue.getInstance().put(new EventMessage(2));
    }

    /**
     * 重置上报的设备信息日志行为
     */
    public static void resetDeviceState(boolean isReportDeviceInfo, boolean isReportCustomDeviceInfo, boolean isReportDeviceInfoOnlyInit) {

        reportDeviceInfo = isReportDeviceInfo;
        reportCustomDeviceInfo = isReportCustomDeviceInfo;
        reportDeviceInfoOnlyInit = isReportDeviceInfoOnlyInit;
    }

    /**
     * 重置各开关的状态
     */
    public static void resetSwitchState(boolean isLocal, boolean isRemote, boolean encrypt) {

        // Turning local tracking off here makes the toTrack overloads drop events after init.
        isOpenLocal = isLocal;
        isOpenRemote = isRemote;
        isEncrypt = encrypt;

        // The message is posted only when reporting is on; exceptions from the queue are
        // swallowed.
        if (isOpenRemote) {
            try {
                EventMessageQueue.getInstance().put(new EventMessage(2));
            } catch (Exception e) {

            }
        }
    }

}
