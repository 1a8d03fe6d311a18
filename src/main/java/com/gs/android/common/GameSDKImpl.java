/*
 * Central SDK entry point: a single shared instance that takes the game's calls and hands them to
 * the pay, login, tracking, share, customer-service and cloud-storage helpers. State is shared
 * mostly through the static GameModel and UserModel: login fills the user, notifyZone stores the
 * role, and pay-style calls read both before going ahead. init must run first, because it is the
 * only place mContext is set and it prepares the HTTP client, the callback helper and the config
 * tasks the other methods depend on. Failures on guarded calls are reported twice: once to
 * CollectionApi for logging and once to the game through GSCallbackHelper.
 */
package com.gs.android.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.apm.Skynet;
import com.base.apm.network.SkynetEventListenerFactory;
import com.base.cachelib.CacheInstaller;
import com.base.commonlib.bridge.LocationBridge;
import com.base.commonlib.bridge.LocationManagerCallback;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.ShareHelper;
import com.gs.android.accountloginlib.touristloginlib.TouristLoginHelperV2;
import com.gs.android.ad.AdHelper;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.bussnessUtils.LanguageUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.common.GSGameSdkCallbackListener;
import com.gs.android.base.config.ABTestConfigTask;
import com.gs.android.base.config.CommonSDKConfigTask;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKConfigTask;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.config.TelCountryListTask;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.interfaces.IUserBindInforCallback;
import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.interceptors.CommonParamsInterceptor;
import com.gs.android.base.pay.CommonPayData;
import com.gs.android.base.pay.GlobalPayConstant;
import com.gs.android.base.platform.PlatformConstant;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.recaptcha.RecaptchaWindType;
import com.gs.android.base.screenMonitor.ScreenMonitorManager;
import com.gs.android.base.service.AiHelpService;
import com.gs.android.base.service.GooglePayService;
import com.gs.android.base.service.ILicenseCheckerCallback;
import com.gs.android.base.service.LicenseService;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.service.MessageCountArrivedCallback;
import com.gs.android.base.service.OneStorePayService;
import com.gs.android.base.service.QooAppService;
import com.gs.android.base.service.UserCenterService;
import com.gs.android.base.service.UserInformationService;
import com.gs.android.base.service.WebPayService;
import com.gs.android.base.task.ActivateTask;
import com.gs.android.base.task.CreateRoleTask;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.GlobalCallbackManager;
import com.gs.android.base.utils.HwIdHelper;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.cloudstorage.CloudStorageHelper;
import com.gs.android.dc.DataCollect;
import com.gs.android.dc.domain.model.DataParamsModel;
import com.gs.android.pay.GoogleExchangeHelper;
import com.gs.android.pay.GpPayType;
import com.gs.android.pay.NotifyZoneTask;
import com.gs.android.pay.PayHelper;
import com.gs.android.pay.payHistory.HistoryOrderListener;
import com.gs.android.pay.payHistory.PayHistoryTask;
import com.gs.android.usercenterlib.UserCenterActivity;
import com.calvalio.networkprobe.GscNetworkProbeHelper;
import com.calvalio.networkprobe.listener.NetworkProbeListener;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.config.HttpConfig;
import com.http.lib.cookie.store.MemoryCookieStore;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * Most public methods forward directly. The ones with logic gate on the logged-in user, on the
 * stored role name, or on the current platform check.
 */
public class GameSDKImpl implements IGameSDK {

    /**
     * One value is used for the connect, read and write timeouts of the HTTP client built in init.
     */
    private static final int DEFAULT_TIME = 10;
    /**
     * Set to true at the start of the one-time block in init and never reset, so later init calls
     * skip that block. showGameTerms also reads it.
     */
    private boolean isInit = false;
    /**
     * Application context taken from the first activity passed to init. It stays null until then,
     * so every method that reads strings from it needs init to have run.
     */
    private Context mContext;

    /**
     * Holder idiom: the JVM creates INSTANCE only when Inner is first touched, meaning the first
     * getInstance call, and class initialization makes that creation happen once.
     */
    private static class Inner {
        private static GameSDKImpl INSTANCE = new GameSDKImpl();
    }

    /**
     * Private so that getInstance is the only way to reach the SDK.
     */
    private GameSDKImpl() {

    }

    public static GameSDKImpl getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * These three tracking calls forward unchanged to the matching helper and do no login or init
     * check here.
     */
    @Override
    public void appsflyerTrackEvent(Context context, String eventKey, Map<String, Object> eventValues) {
        AdHelper.appsflyerTrackEvent(context, eventKey, eventValues);
    }

    @Override
    public void firebaseTrackEvent(Context context, String eventKey, Map<String, Object> eventValues) {
        AdHelper.firebaseTrackEvent(context, eventKey, eventValues);
    }

    @Override
    public void internalTrackEvent(String eventKey, String pageName, String moduleName, Map<String, Object> eventValues) {
        TrackDataApi.internalTrackEvent(eventKey, pageName, moduleName, eventValues);
    }

    /**
     * Convenience overload that wraps a bare product id in a CommonPayData and runs the full pay
     * flow below.
     */
    public void pay(String cpServerId, String cpServerName, String outOrderNo, String productId,
                    String notifyUrl, String extensionInfo, GpPayType gpPayType) {
        pay(cpServerId, cpServerName, outOrderNo, new CommonPayData(productId), notifyUrl, extensionInfo, gpPayType);
    }

    /**
     * @param cpServerId cp方的服务器ID
     * @param cpServerName cp方的服务器名
     * @param outOrderNo cp方生成的订单号
     * @param payData 支付数据
     * @param notifyUrl 游戏方回调地址
     * @param extensionInfo 透传参数
     * @param gpPayType gp支付的方式
     */
    @Override
    public void pay(String cpServerId, String cpServerName, String outOrderNo,
                    CommonPayData payData, String notifyUrl, String extensionInfo, GpPayType gpPayType) {
        // The start event is sent before any check, so calls that are rejected are still recorded
        // with their order number.
        OperationsTrackDataApi.apiEvent("pay", "start",
                OperationsTrackDataApi.createStringHashMap("out_trade_no", outOrderNo));

        // The global trade number is also written before the checks, so a rejected call still
        // replaces the value left by an earlier pay.
        GlobalPayConstant.globalOutTradeNo = outOrderNo;

        // First gate: a user must be logged in. On failure, code 4 and the not-logged-in message
        // go to both CollectionApi and the game, and no pay starts.
        if (UserModel.getInstance().getUser() == null) {
            String message = mContext.getString(ResourceUtil.getStringId(mContext,
                    "gs_string_user_not_login_or_login_timeout"));
            // The empty strings and -9999 fill the result fields that only exist once an order has
            // gone through the store.
            CollectionApi.gPay(payData.getProductId(), outOrderNo, "",
                    "", 4, message, -9999, "");
            GSCallbackHelper.onPayFailed(4, message);
            return;
        }

        // Second gate: a role name must be stored, which happens in notifyZone and is cleared
        // again by logout and switchAccount. A failure here reports code 5.
        if (TextUtils.isEmpty(GameModel.getRoleName())) {
            String message = mContext.getString(ResourceUtil.getStringId(mContext,
                    "gs_string_notify_zone_before_pay"));
            CollectionApi.gPay(payData.getProductId(), outOrderNo, "",
                    "", 5, message, -9999, "");
            GSCallbackHelper.onPayFailed(5, message);

            return;
        }

        // Runs only after both gates pass, so the ad-side start-pay event is never sent for a
        // rejected call.
        AdHelper.startPay(mContext);
        PayHelper payHelper = new PayHelper();
        // Read again after the gate above; it is non-null here unless another thread logs out in
        // between.
        User user = UserModel.getInstance().getUser();
        payHelper.pay(user.getUid(), user.getuName(), cpServerId, cpServerName, outOrderNo, payData,
                notifyUrl, extensionInfo, gpPayType);
    }

    /**
     * @param serverName 服务器名
     * @param roleId 角色ID
     * @param roleName 角色名
     * @param cpServerId cp方的服务器ID
     * @param cpServerName cp方的服务器名
     */
    @Override
    public void notifyZone(String serverName, String roleId, String roleName, String cpServerId, String cpServerName) {
        // Runs only for a logged-in user. Otherwise nothing is stored and nothing is reported
        // back.
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            // The role fields are written to GameModel before the request is sent, so pay's
            // role-name check passes as soon as this method returns, whatever the server replies.
            GameModel.setServerName(serverName);
            GameModel.setRoleId(roleId);
            GameModel.setRoleName(roleName);
            NotifyZoneTask notifyZoneTask = new NotifyZoneTask();

            notifyZoneTask.notifyZone(serverName, roleId, roleName, cpServerId, cpServerName, user.getAccessKey());
        }
    }

    /**
     * @param roleId 角色id
     * @param roleName 角色名
     * @param cpServeId cp方的服务器id
     * @param cpServerName cp方的服务器名
     */
    @Override
    public void createRole(String roleId, String roleName, String cpServeId, String cpServerName) {
        // A silent no-op when nobody is logged in. No failure callback is fired.
        User user = UserModel.getInstance().getUser();

        if (user != null) {
            new CreateRoleTask().createRole(roleId, roleName, cpServeId, cpServerName);
            AdHelper.createRole(mContext);
        }
    }

    @Override
    public void queryHistoryOrders(int queryPeriod, final long startTime, final long endTime,
                                   final int pageSize, final String nextPageToken) {
        // Same not-logged-in guard as pay, with code 4 sent to both the log and the game.
        // queryPeriod is not part of the logged data.
        if (UserModel.getInstance().getUser() == null) {
            final String faultInfo = mContext.getString(ResourceUtil.getStringId(mContext,
                    "gs_string_user_not_login_or_login_timeout"));
            CollectionApi.queryOrders(false, 4, faultInfo, startTime, endTime,
                    pageSize, nextPageToken);
            GSCallbackHelper.onQueryHistoryOrdersFail(4, faultInfo);
            return;
        }

        PayHistoryTask payHistoryTask = new PayHistoryTask();
        // Each result is logged to CollectionApi and then passed to the game, in that order.
        payHistoryTask.execute(queryPeriod, startTime, endTime, pageSize, nextPageToken, new HistoryOrderListener() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                CollectionApi.queryOrders(false, errorCode, errorMsg, startTime, endTime, pageSize, nextPageToken);
                GSCallbackHelper.onQueryHistoryOrdersFail(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(String jsonStr, String nextPageToken) {
                // The nextPageToken parameter hides the outer one. On success the logged and
                // returned token is the server's next-page token, while onFailed logs the token
                // that was requested.
                CollectionApi.queryOrders(true, 0, "", startTime, endTime, pageSize, nextPageToken);
                GSCallbackHelper.onQueryHistoryOrdersSuccess(jsonStr, nextPageToken);
            }
        });
    }

    @Override
    public void queryProductSkuDetails(Context context, ArrayList<String> productIdList, GpPayType gpPayType) {
        // All four store services are asked on every call. The subscription flag is true only when
        // the type is GpPayType.SUBS, and the web service gets neither the list nor the flag.
        GooglePayService.INSTANCE.queryProductSkuDetails(context, productIdList, gpPayType == GpPayType.SUBS);
        QooAppService.INSTANCE.queryProductSkuDetails(context, productIdList, gpPayType == GpPayType.SUBS);
        OneStorePayService.INSTANCE.queryProductSkuDetails(context, productIdList, gpPayType == GpPayType.SUBS);
        WebPayService.INSTANCE.queryProductSkuDetails(context);
    }

    @Override
    public void receiveExchangeProduct(String cpServerId, String cpServerName, String outOrderNo,
                                       String productId, String notifyUrl, String extensionInfo) {
        // Same two gates as pay, but the not-logged-in case reports code 3 here instead of 4.
        if (UserModel.getInstance().getUser() == null) {
            String message = mContext.getString(ResourceUtil.getStringId(mContext,
                    "gs_string_user_not_login_or_login_timeout"));

            CollectionApi.receive(productId, outOrderNo, "", "", 3, message, -9999, "");
            GSCallbackHelper.onReceiveExchangeProductFail(3, message);
            return;
        }

        if (TextUtils.isEmpty(GameModel.getRoleName())) {
            String message = mContext.getString(ResourceUtil.getStringId(mContext,
                    "gs_string_notify_zone_before_pay"));
            CollectionApi.receive(productId, outOrderNo, "", "", 5, message, -9999, "");
            GSCallbackHelper.onReceiveExchangeProductFail(5, message);
            return;
        }

        // A new helper is created per call, and it gets the application context rather than an
        // activity.
        GoogleExchangeHelper googleExchangeHelper = new GoogleExchangeHelper();
        googleExchangeHelper.receiveExchangeProduct(mContext, cpServerId, cpServerName, outOrderNo,
                productId, notifyUrl, extensionInfo);
    }

    /**
     * Unlike receiveExchangeProduct, there is no login or role check before the query.
     */
    @Override
    public void queryExchangeProducts() {
        GoogleExchangeHelper googleExchangeHelper = new GoogleExchangeHelper();
        googleExchangeHelper.queryExchangeProducts(mContext);
    }

    @Override
    public String getUDID() {
        // Prefers the id stored in GameModel and falls back to HwIdHelper when that one is null or
        // empty.
        String udid = GameModel.getUdid();
        return TextUtils.isEmpty(udid) ? HwIdHelper.getUdid(mContext) : udid;
    }

    @Override
    public void manageSub(Activity activity, String productId) {
        // Same two gates as pay, and failures go out through onPayFailed, so the game sees them as
        // pay failures.
        if (UserModel.getInstance().getUser() == null) {
            String message = mContext.getString(ResourceUtil.getStringId(mContext,
                    "gs_string_user_not_login_or_login_timeout"));
            CollectionApi.gManageSub(productId, 4, message, -9999, "");
            GSCallbackHelper.onPayFailed(4, message);
            return;
        }

        if (TextUtils.isEmpty(GameModel.getRoleName())) {
            String message = mContext.getString(ResourceUtil.getStringId(mContext,
                    "gs_string_notify_zone_before_pay"));
            CollectionApi.gManageSub(productId, 5, message, -9999, "");
            GSCallbackHelper.onPayFailed(5, message);
            return;
        }

        PayHelper payHelper = new PayHelper();
        payHelper.manageSub(activity, productId);
    }

    @Override
    public void appOnline(Activity activity) {
        // The session calls appOnline and appOffline pass straight to DataCollect with the
        // caller's activity.
        DataCollect.getInstance().appOnline(activity);
    }

    @Override
    public void appOffline(Activity activity) {
        DataCollect.getInstance().appOffline(activity);
    }

    /**
     * Data collection is not started here. It is registered under the "login" key and runs when
     * that callback fires with a bundle holding uid and mid. init calls this on every invocation,
     * not only the first.
     */
    private void dcInit(final Activity activity) {
        GlobalCallbackManager.getInstance().registerCallback("login",
                new GlobalCallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                LogUtils.d("dcInit","start dcInit");
                //data collect
                DataParamsModel dataParamsModel = new DataParamsModel();
                // The merchant, app and server ids are read from GameModel when the login callback
                // fires, not when it is registered.
                dataParamsModel.setMerchant_id(GameModel.getMerchantId());
                dataParamsModel.setApp_id(GameModel.getAppId());
                dataParamsModel.setServer_id(GameModel.getServerId());
                String uid = bundle.getString("uid");
                String mId = bundle.getString("mid");
                dataParamsModel.setUid(uid);
                dataParamsModel.setMid(mId);
                DataCollect.getInstance().dCInit(activity, dataParamsModel);
                LogUtils.d("dcInit","dcInit success");
            }
            });
    }

    /**
     * Removing the "login" registration stops later logins from starting data collection again.
     */
    private void dcDestroy(final Activity activity) {
        GlobalCallbackManager.getInstance().removeCallback("login");
    }

    @Override
    public void userInformationBind() {
        User user = UserModel.getInstance().getUser();
        // A missing user or login type -1 closes the flow at once. Type 3, which userCenter treats
        // as a tourist, goes to the upgrade screen, and any other type goes to the binding screen.
        if (user == null || user.getLoginType() == -1) {
            GSCallbackHelper.onBindInfoViewClosed();
        } else if (user.getLoginType() == 3) {
            Router.getInstance().build("/userCenter/UserCenterTouristUpgradeActivity").withBoolean("from_game", true).navigation();
        } else {
            Router.getInstance().build("/userInforBind/UserInformationBindingActivity").withBoolean("needCallBack", true).navigation();
        }
    }

    @Override
    public void fetchUserBindInfor(IUserBindInforCallback userBindInforCallback) {
        UserInformationService.INSTANCE.fetchUserBindInfor(userBindInforCallback);
    }

    @Override
    public void fetchUnreadMessageCount(MessageCountArrivedCallback messageCountArrivedCallback) {
        AiHelpService.INSTANCE.fetchUnreadMessageCount(messageCountArrivedCallback);
    }

    @Override
    public void fetchUserMessages(IUserMessagesCallback userMessagesCallback) {
        // A missing config counts as switched off. The callback then gets onSuccess(false), and a
        // null callback is simply skipped.
        if (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableUserMessageOpen()) {
            UserCenterService.INSTANCE.fetchUserMessages(userMessagesCallback);
        } else {
            if (userMessagesCallback != null) {
                userMessagesCallback.onSuccess(false);
            }
        }
    }

    @Override
    public void init(Activity activity, String merchantId, String appId, String serverId,
                     String appKey, GSCallback callback) {
        // The one-time setup runs only on the first call. The lines after this block run on every
        // call.
        if (!isInit) {
            // Keeps the application context rather than the activity, so the long-lived singleton
            // does not hold on to a screen.
            mContext = activity.getApplicationContext();
            isInit = true;

            // The cache and the loader context are set up before everything else in the block.
            CacheInstaller.getInstance().init(mContext);
            SDKLoader.applicationContext = mContext;

            Router.init(activity.getApplication());

            // Host is initialised before GameModel and before CloudStorageHelper, which later
            // reads Host.cloudStorageHost.
            Host.init(mContext);
            GameModel.init(mContext, activity,  merchantId, appId, serverId, appKey);
            // Before the first tracked event, whose device info reads the bdid from DeviceUtil.
            DeviceUtil.getInstance().init(activity.getApplication(), appKey);
            LanguageUtils.translateLang(mContext);

            ToastUtils.init(activity.getApplicationContext()).setBgColor(Color.BLACK)
                    .setGravity(ToastUtils.GRAVITY_CENTER).setAllowQueue(false).apply();

            // The game's callback is registered before any task below is started, so results from
            // those tasks have somewhere to go.
            GSCallbackHelper.init(callback);

            // Every request passes through CommonParamsInterceptor and is watched by the Skynet
            // event listener factory. Retry is on, debug is off, and the three timeouts share
            // DEFAULT_TIME.
            HttpConfig httpConfig = new HttpConfig.Builder(mContext)
                    .setProbePath("/gapi/client/config")
                    .setCookieStore(new MemoryCookieStore())
                    .setConnectTimeout(DEFAULT_TIME)
                    .setReadTimeout(DEFAULT_TIME).setWriteTimeout(DEFAULT_TIME)
                    .setDebug(false)
                    .setRetry(true)
                    .setFactory(new SkynetEventListenerFactory())
                    .setInterceptors(new Interceptor[]{new CommonParamsInterceptor()}).build();

            // The HTTP client is configured before the config, activation and tracking tasks below
            // are started.
            HttpClientUtils.getInstance().init(mContext)
                    .config()
                    .setHttpClient(httpConfig);

            AdHelper.init(activity);
            SDKLoader.init(mContext);

            AiHelpService.INSTANCE.init(activity);

            // The SDK config request starts here. Later checks of GameModel.sdkConfig treat it as
            // absent until it has been filled.
            SDKConfigTask task = new SDKConfigTask();
            task.doGetConfig(mContext);

            new CommonSDKConfigTask().doGetConfig(mContext);
            // 激活账号
            new ActivateTask().activate(mContext);

            // 分享服务
            ShareHelper.init(activity, activity.getApplication());

            // 打点
            TrackDataApi.initTrack(activity.getApplication());

            // The init start and finish events bracket the remaining setup steps.
            OperationsTrackDataApi.apiEvent("init", "start");

            CloudStorageHelper.init(activity, GameModel.getAppId(), GameModel.getAppVer(),
                    GameModel.getChannelId(), Host.cloudStorageHost);

            FeatureFlagsManager.getInstance().init();

            new ABTestConfigTask().doGetABConfig(mContext);

            // 请求国家区号列表
            new TelCountryListTask().doGetTelCountryList(mContext);

            // 初始化 Screen_Monitor
            ScreenMonitorManager.initScreenMonitor(activity);

            //初始化qoo
            QooAppService.INSTANCE.init(activity);

            OperationsTrackDataApi.apiEvent("init", "finish");
            LogUtils.d("GameSDKImpl", "init success");
        }

        // Runs on every init call with the current activity, so the context stored in GameModel
        // and SDKLoader follows the latest activity passed in.
        GameModel.setApplicationContext(activity);
        SDKLoader.setApplicationContext(activity);

        // Skynet, the data-collect registration and the web pay data are set up again on every
        // init call, not just the first.
        TrackDataApi.initSkynet(activity.getApplication());

        //data collect
        dcInit(activity);

        WebPayService.INSTANCE.initPayData();
    }

    @Override
    public boolean isLogin() {
        // Logged in means only that UserModel holds a user; token expiry is not checked here.
        return UserModel.getInstance().getUser() != null;
    }

    /**
     * The login step that runs after any license check. It tries three routes in order: cached
     * login, silent tourist login, then the login menu.
     */
    private void loginAfterLicense(final Activity activity) {
        TrackDataApi.clickEvent("login", "trigger_login", null);

        // 账号缓存登录
        if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigCacheLoginSwitch()) {
            User user = UserModel.getInstance().getUser();
            if (user != null) {
                Router.getInstance().build("/emailLogin/CacheLoginActivity")
                        .withString("access_key", user.getAccessKey())
                        .withInt("login_type", user.getLoginType())
                        .navigation();
                return;
            }
        }

        // 是否屏蔽 登录菜单
        if (GameModel.isSilentLogin()) {
            new TouristLoginHelperV2(activity).touristLoginV2();
            return;
        }

        // The default route when neither of the cases above applies.
        LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
    }

    /**
     * @param activity 登录页context
     */
    @Override
    public void login(final Activity activity) {
        // Cleared first so that sign data from an earlier login does not carry over. Only the
        // license allow path sets it again.
        GameModel.setSignData(null);

        // login_module is "1" for silent login, and skip_quick_login is "1" when the
        // quick-login-skip flag is set. For example, a silent login with the flag off sends "1"
        // and "0".
        OperationsTrackDataApi.apiEvent("login", "start",
                OperationsTrackDataApi.createStringHashMap("platform_seed", HwIdHelper.getPlatformSeed(),
                        "login_module", GameModel.isSilentLogin() ? "1" : "0",
                        "skip_quick_login", !FeatureFlagsManager.getInstance().isQuickLoginSkip() ? "0" : "1"));
        // 登录前校验授权码
        if (LicenseService.INSTANCE.shouldCheckLicense()  // 渠道是否需要校验license
                && GameModel.sdkConfig != null // 校验时，配置必须存在
                && GameModel.sdkConfig.getConfigEnablePaymentVerification() // 配置开关是否打开
                && !GameModel.isSilentLogin() // 是否静默登录
        ) {
            // Only allow goes on to login, after storing the sign data. dontAllow and
            // applicationError just clear the sign data, and no further step or callback runs from
            // here.
            LicenseService.INSTANCE.doCheck(activity, new ILicenseCheckerCallback() {
                @Override
                public void allow(int policyReason, String signData) {
                    GameModel.setSignData(signData);
                    loginAfterLicense(activity);
                }

                @Override
                public void dontAllow(int policyReason) {
                    GameModel.setSignData(null);
                }

                @Override
                public void applicationError(int errorCode) {
                    GameModel.setSignData(null);
                }
            });


            // Logged right after the check is started, before its result arrives.
            CollectionApi.payLicenseLog("start_check_license");
        } else {
            // This path runs when any of the four conditions fails, for example for silent login
            // or when the config has not loaded.
            LogUtils.d("pay_license", "do not need check license");
            GameModel.setSignData(null);
            loginAfterLicense(activity);
        }
    }

    @Override
    public void logout() {
        // Does nothing when nobody is logged in. Otherwise the role is cleared first, so pay-style
        // calls need a new notifyZone after the next login.
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            GameModel.setRoleId(null);
            GameModel.setRoleName(null);

            new LogoutTask().logout();

            // 回调给游戏方
            GSCallbackHelper.onLogout();
        }
    }

    @Override
    public void appDestroy(Activity activity) {
        // Data collection is stopped, then the "login" registration is removed, then Skynet
        // plugins are stopped if Skynet was installed.
        DataCollect.getInstance().appDestroy(activity);
        dcDestroy(activity);
        if (Skynet.isInstalled()) {
            Skynet.with().stopAllPlugins();
        }

        LicenseService.INSTANCE.onDestroy();
    }

    /**
     * The two customerService overloads have opposite platform checks. This one works only on the
     * 9966 platform and opens the built-in web page, while the overload below works only on other
     * platforms and uses AiHelp.
     */
    @Override
    public void customerService() {
        // 是否支持客服
        if (!GameModel.getCurrentPlatform().is9966PlatForm()) {
            return;
        }

        Router.getInstance().build("/web/CustomerServiceActivity").navigation();
    }

    @Override
    public void customerService(Activity activity, String roleId, String roleName,
                                String cpServerid, String customData) {
        if (GameModel.getCurrentPlatform().is9966PlatForm()) {
            return;
        }

        // When no role id is given, udid and adid are joined with a colon. For example, udid "u1"
        // and adid "a1" give "u1:a1".
        String effectiveRoleId = roleId;
        if (TextUtils.isEmpty(effectiveRoleId)) {
            effectiveRoleId = GameModel.getUdid() + ":" + GameModel.getAdid();
        }

        AiHelpService.INSTANCE.showAllFAQSections(activity, effectiveRoleId, roleName, cpServerid, customData);

        Map<String, String> params = new HashMap<>();
        // After the FAQ is shown, a page-view event is tracked with type "2".
        params.put("type", String.valueOf(2));
        TrackDataApi.pageViewEvent("cs", "trigger", params);

    }

    /**
     * Like customerService, the two userCenter overloads split by platform: this one needs the
     * 9966 platform, and the other one refuses it.
     */
    @Override
    public void userCenter() {
        // 是否支持用户中心
        if (!GameModel.getCurrentPlatform().is9966PlatForm()) {
            return;
        }

        User user = UserModel.getInstance().getUser();
        if (user != null) {
            Router.getInstance().build("/userCenter/UserCenterActivity")
                    .withBoolean("isTourist", user.getLoginType() == 3)
                    .navigation();
        }
    }

    /**
     * Here the role data is passed through static fields on UserCenterActivity. They are written
     * before navigation, and the role id gets the same udid:adid fallback as customerService.
     */
    @Override
    public void userCenter(String roleId, String roleName, String cpServerId, String customData) {
        if (GameModel.getCurrentPlatform().is9966PlatForm()) {
            return;
        }

        User user = UserModel.getInstance().getUser();
        if (user != null) {
            // 防止没有传递roleid
            UserCenterActivity.mRoleId = roleId;
            if (TextUtils.isEmpty(roleId)) {
                UserCenterActivity.mRoleId = GameModel.getUdid() + ":" + GameModel.getAdid();
            }
            UserCenterActivity.mRoleName = roleName;
            UserCenterActivity.mCpServerId = cpServerId;
            UserCenterActivity.mCustomData = customData;

            Router.getInstance().build("/userCenter/UserCenterActivity")
                    .withBoolean("isTourist", user.getLoginType() == 3)
                    .navigation();
        }
    }

    @Override
    public void userInfo() {
        User user = UserModel.getInstance().getUser();
        // A missing user is reported with code 10 and the not-logged-in message.
        if (user == null) {
            // 去登录
            GSCallbackHelper.onGetUserInfoFailed(10,
                    mContext.getString(ResourceUtil.getStringId(mContext,
                            "gs_string_user_not_login_or_login_timeout")));
        } else {
            Bundle userBundle = new Bundle();
            userBundle.putString("uid", user.getUid());
            userBundle.putString("username", user.getuName());
            userBundle.putString("access_token", user.getAccessKey());
            // The expiry is sent as a string, unlike login_type, which stays an int.
            userBundle.putString("expire_times", String.valueOf(user.getExpires()));
            userBundle.putString("refresh_token", user.getRefreshToken());
            userBundle.putString("avatar", user.getFace());
            userBundle.putString("s_avatar", user.getsFace());
            userBundle.putInt("login_type", user.getLoginType());
            userBundle.putString("id_token", user.getIdToken());

            GSCallbackHelper.onGetUserInfoSuccess(userBundle);
        }
    }

    @Override
    public void addCallback(GSCallback callback) {
        GSCallbackHelper.addCallback(callback);
    }

    @Override
    public void switchAccount() {
        // Unlike logout, no LogoutTask runs here. The role is cleared, the game is told, and the
        // login menu opens straight away.
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            GameModel.setRoleId(null);
            GameModel.setRoleName(null);

            LogUtils.d("LogoutTask", "logout");

            GSCallbackHelper.onSwitchAccount();
            LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
        }
    }

    /**
     * @param activity android上下文context
     * @param content facebook分享文字
     */
    @Override
    public void facebookShare(Activity activity, String content) {
        ShareHelper.facebookShare(activity, content);
    }

    /**
     * @param activity  android上下文context
     * @param uri 分享图片
     */
    @Override
    public void facebookShare(Activity activity, Uri uri) {
        ShareHelper.facebookShare(activity, uri);
    }

    /**
     * @param activity  android上下文context
     * @param content twitter分享文字
     */
    @Override
    public void twitterShare(Activity activity, String content) {
        ShareHelper.twitterShare(activity, content);
    }

    /**
     * @param activity android上下文context
     * @param content twitter分享文字
     * @param uri 分享图片
     */
    @Override
    public void twitterShare(Activity activity, String content, Uri uri) {
        ShareHelper.twitterShareImage(activity, content, uri);
    }

    @Override
    public void questionnaire(String roleId, String cpServerId) {
        if (UserModel.getInstance().getUser() != null) {
            Router.getInstance().build("/web/QuestionnaireActivity")
                    .withString("role_id", roleId)
                    .withString("cp_server_id", cpServerId)
                    .navigation();
        }
    }

    @Override
    public void setNightPushEnabled(boolean enable) {
        // The choice is stored locally first and then synced. For example, enable true stores 1
        // and sends agreement_data {"6":1} together with the current millisecond timestamp. The
        // callback does not inspect the reply, so the local value stands either way.
        Map<String, String> params = new HashMap<>(2);
        JsonObject json = new JsonObject();
        GameSpUtils.getInstance().putInt("night_agreement_status", enable ? 1 : 0);
        json.addProperty(String.valueOf(6), enable ? 1 : 0);
        params.put("agreement_data", json.toString());
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        NetworkUtil.execute(Host.contractsConfigHostV2, "/gapi/client/sync_agreement_status", params,
                new StringCallback());

    }

    /**
     * @return true表示允许, false不允许
     */
    @Override
    public boolean getNightPushEnabled() {
        // Returns false until setNightPushEnabled has stored 1, because the default read is 0.
        return GameSpUtils.getInstance().getInt("night_agreement_status", 0) == 1;
    }

    @Override
    public void updateCSUserInfo(String roleId, String roleName, String cpServerid, String customData) {
        if (GameModel.getCurrentPlatform().is9966PlatForm()) {
            return;
        }

        String effectiveRoleId = roleId;
        if (TextUtils.isEmpty(effectiveRoleId)) {
            effectiveRoleId = GameModel.getUdid() + ":" + GameModel.getAdid();
        }

        AiHelpService.INSTANCE.updateUserInfo(effectiveRoleId, roleName, cpServerid, customData, "", "");
    }

    /**
     * The URL is built with type=4. On the 0914 platform the page name is lowercase. For example,
     * app id "100" and area 2 give host +
     * "/userAgreement.html?game_id=100&type=4&cp_server_area=2".
     */
    @Override
    public void showPrivacyPolicy(int cpServerArea) {
        String url = Host.loginContractHost + "/userAgreement.html?"
                + "game_id=" + GameModel.getAppId() +
                "&type=4&cp_server_area=" + cpServerArea;
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            url = Host.loginContractHost + "/useragreement.html?"
                    + "game_id=" + GameModel.getAppId() +
                    "&type=4&cp_server_area=" + cpServerArea;
        }
        // The region group is added only when it is zero or more. For example, 1 appends
        // "&region_group_id=1".
        int regionGroupId = GameSpUtils.getInstance().getInt("current_region_group_id");
        if (regionGroupId >= 0) {
            url = url + "&region_group_id=" + regionGroupId;
        }
        Router.getInstance().build("/web/AgreementFullActivity")
                .withString("url", url)
                .navigation();
    }

    /**
     * Same URL rules as showPrivacyPolicy, but with type=3 for the user agreement.
     */
    @Override
    public void showUserAgreement(int cpServerArea) {
        String url = Host.loginContractHost + "/userAgreement.html?"
                + "game_id=" + GameModel.getAppId() +
                "&type=3&cp_server_area=" + cpServerArea;
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            url = Host.loginContractHost + "/useragreement.html?"
                    + "game_id=" + GameModel.getAppId() +
                    "&type=3&cp_server_area=" + cpServerArea;
        }
        int regionGroupId = GameSpUtils.getInstance().getInt("current_region_group_id");
        if (regionGroupId >= 0) {
            url = url + "&region_group_id=" + regionGroupId;
        }
        Router.getInstance().build("/web/AgreementFullActivity")
                .withString("url", url)
                .navigation();
    }

    @Override
    public void showGameTerms() {
        // Does nothing before init has run. Navigation and the page-view event are inside a try
        // whose catch is empty.
        if (!isInit) {
            return;
        }
        try {
            Router.getInstance().build("/loginMenu/PreLoginContractsActivity").navigation();

            TrackDataApi.pageViewEvent("game_terms","trigger");
        } catch (Exception e) {

        }
    }

    @Override
    public void showNotice(String url) {
        Router.getInstance().build("/web/NotificationActivity")
                .withString("url", url)
                .navigation();
    }

    @Override
    public void getLocationInfo(Activity activity, LocationManagerCallback callback) {
        // Returns silently if either argument is null, so the callback is never called in that
        // case.
        if (activity == null || callback == null) {
            return;
        }
        // LocationBridge is set up on every call with the current app id and key, and the lookup
        // then goes to all domain hosts in Host.domainHost.
        LocationBridge.init(activity, GameModel.getAppId(), GameModel.getAppKey(),
                "global_9626",  PlatformConstant.getSdkVersion());
        LocationBridge.getLocationInfo(activity, Host.domainHost.toArray(new String[0]),
                "/sdk/api/location", callback);
    }

    /**
     * Passes straight to RecaptchaManager, and the result goes to the given callback.
     */
    @Override
    public void recaptcha(String url, RecaptchaWindType recaptchaWindType, final RecaptchaResultCallBack callback) {
        RecaptchaManager.recaptcha(url, recaptchaWindType, callback);
    }

    /**
     * The archive calls pass their arguments unchanged to CloudStorageHelper, which init set up
     * with the cloud-storage host. None of them checks login here.
     */
    @Override
    public void deleteArchive(Activity activity, String archiveId, GSGameSdkCallbackListener callback) {
        CloudStorageHelper.deleteArchive(activity, archiveId, callback);
    }

    @Override
    public void downloadArchive(Activity activity, String archiveId, String localFilePath,
                                GSGameSdkCallbackListener callback) {
        CloudStorageHelper.downloadArchive(activity, archiveId, localFilePath, callback);
    }

    @Override
    public void fetchArchiveInfo(Activity activity, GSGameSdkCallbackListener callback) {
        CloudStorageHelper.fetchArchiveInfo(activity, callback);
    }

    @Override
    public void uploadArchive(Activity activity, String localFilePath, String localArchiveDesc,
                              long localArchiveTime, String archiveSlot, GSGameSdkCallbackListener callback) {
        CloudStorageHelper.uploadArchive(activity, localFilePath, localArchiveDesc, localArchiveTime, archiveSlot, callback);
    }

    @Override
    public void openArchiveManager(Activity activity, String localFilePath, String localArchiveDesc,
                                   long localArchiveTime, GSGameSdkCallbackListener callback) {
        CloudStorageHelper.openArchiveManager(activity, localFilePath, localArchiveDesc, localArchiveTime, callback);
    }

    @Override
    public void probeNetwork(Context context, NetworkProbeListener listener) {
        // Passes straight to the probe helper with the caller's context, and results come back
        // through the listener.
        GscNetworkProbeHelper.probeNetwork(context, listener);
    }
}
