/*
 * Holds process-wide SDK state in static fields: identifiers passed in by the game, device and app
 * details collected once, and the configuration objects that the config tasks fill in. init must
 * run first. It stores the application context, which initOneSdkVersion reads, creates empty
 * SDKConfig and CommonSdkConfig instances, and gathers version, screen size, asset extras, device
 * IDs and network details through helper classes. After that, other code reads and overwrites
 * fields through the static getters and setters, and the config tasks replace commonSdkConfig and
 * loginABConfigData directly. Only getCurrentPlatform is synchronized; no other field access is
 * guarded.
 */
package com.gs.android.base.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.base.commonlib.device.DeviceUtil;
import com.gs.android.base.bussnessUtils.KeyUtils;
import com.gs.android.base.platform.IPlatform;
import com.gs.android.base.platform.PlatformFactory;
import com.gs.android.base.utils.CommonUtils;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.HwIdHelper;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * 维护当前sdk基础数据
 */
public class GameModel {



    /**
     * Created by init; null until init runs.
     */
    public static SDKConfig sdkConfig;

    /**
     * Set to an all-null instance by init, then replaced by CommonSDKConfigTask with cached or
     * fetched data.
     */
    public static CommonSdkConfig commonSdkConfig;

    /**
     * Starts as an empty list with no default country rather than null.
     */
    public static CountryListData countryListData = new CountryListData();

    /**
     * Always holds the application context and never an Activity, because both init and
     * setApplicationContext call getApplicationContext.
     */
    private static Context applicationContext;
    private static String merchantId;
    private static String appId;
    private static String serverId;
    private static String channelId;
    private static String udid;
    private static String roleId;
    private static String roleName;
    private static String serverName;
    /**
     * Empty until setAppsFlyerUID is called; init does not set it.
     */
    private static String appsFlyerUID = "";
    private static String installId;
    /**
     * Default value, overwritten in init with the name reported by the current IPlatform.
     */
    private static String platform = "google";
    private static String appKey;
    private static String key;
    /**
     * Default log type, changed only through setSdkLogType.
     */
    private static String sdkLogType = "1";//sdk日志上报类型
    private static String platformType = "3";//平台类型
    private static String firebaseInstanceId = "";
    private static String adid;//谷歌广告ID
    private static String adExt;
    private static String appVer;//游戏的版本信息
    private static String appVerCode;//游戏的版本号
    private static String dp;
    private static String net = "";
    private static String isRoot;
    private static String lang = "cn";
    private static String pfVer = "";
    private static String brand = "";
    private static String model = "";
    private static String operators = "";
    private static String android_id = "";
    private static String timeZone = "";
    private static String oneSdkVersion;
    private static String signData;
    private static IPlatform currentPlatform;
    /**
     * Set by init from the gs_switch_login_model string resource; it is public, so other code can
     * also change it directly.
     */
    public static boolean isSilentLogin = false;
    private static String traceId = "";
    /**
     * Starts as an empty instance so readers see non-null data before ABTestConfigTask loads the
     * cache or the reply.
     */
    public static LoginABConfigData loginABConfigData = new LoginABConfigData();

    public static String getAdExt() {
        return adExt;
    }

    public static String getAdid() {
        return adid;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppVer() {
        return appVer;
    }

    public static String getAppVerCode() {
        return appVerCode;
    }

    /**
     * Fills appVer and appVerCode from the app's own PackageInfo. A NameNotFoundException leaves
     * both at their previous values, which are null on the first init.
     */
    private static void getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appVer = packageInfo.versionName;
            appVerCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getAppsFlyerUID() {
        return appsFlyerUID;
    }

    /**
     * Reads a text asset and joins its lines with no separator, so lines "a" and "b" give "ab". A
     * failure to open the asset, such as a missing file, returns an empty string, and a read error
     * after opening returns what was read so far.
     */
    private static String getAssets(Context context, String fileName) {
        // 从assetmanager中读取文件
        StringBuilder buf = new StringBuilder();
        BufferedReader br = null;
        try {
            InputStreamReader readerReader = null;
            try {
                readerReader = new InputStreamReader(context.getResources().getAssets().open(fileName), Charset.defaultCharset());
            } catch (Exception e) {
                return "";
            }
            br = new BufferedReader(readerReader);
            String line;
            while ((line = br.readLine()) != null) {
                buf.append(line);
            }
            readerReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return buf.toString();
    }

    /**
     * Returns the constant "100" whatever the context; init stores it as channelId.
     */
    private static String getAssetsChannel(Context context) {
        return "100";
    }

    /**
     * Reads the ext.txt asset, which init stores as adExt; an absent asset gives an empty string.
     */
    public static String getAssetsExt(Context context) {
        return getAssets(context, "ext.txt");
    }

    public static String getBrand() {
        return brand;
    }

    public static String getChannelId() {
        return channelId;
    }

    /**
     * Synchronized so that concurrent first callers create the platform object only once; later
     * calls return the same instance.
     */
    public synchronized static IPlatform getCurrentPlatform() {
        if (currentPlatform == null) {
            currentPlatform = new PlatformFactory().getPlatForm();
        }
        return currentPlatform;
    }

    public static String getDp() {
        return dp;
    }

    /**
     * Formats the default display size as width*height in pixels, for example 1080*2340. Any
     * failure, such as a null activity, returns an empty string.
     */
    private static String getDp(Activity activity) {
        String result = "";
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            result = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getFirebaseInstanceId() {
        return firebaseInstanceId;
    }

    public static String getInsTallId() {
        return installId;
    }

    public static String getIsRoot() {
        return isRoot;
    }

    public static String getKey() {
        return key;
    }

    public static String getLang() {
        return lang;
    }

    public static LoginABConfigData getLoginABConfigData() {
        return loginABConfigData;
    }

    public static String getMerchantId() {
        return merchantId;
    }

    public static String getModel() {
        return model;
    }

    public static String getNet() {
        return net;
    }

    public static String getOneSdkVersion() {
        return oneSdkVersion;
    }

    public static String getOperators() {
        return operators;
    }

    public static String getPfVer() {
        return pfVer;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getPlatformType() {
        return platformType;
    }

    /**
     * Prefers the ad ID cached in preferences under LastGoogleAdIdClientKey, and once that is set
     * it is returned even if setAdid later changes adid. Otherwise a non-empty, non-zero adid is
     * cached and returned. An unset or all-zero adid is returned as the all-zero string without
     * caching, so a real ID seen later can still be stored.
     */
    public static String getRealAdId() {
        String latestGoogleAdClientKey = GameSpUtils.getInstance().getString("LastGoogleAdIdClientKey", "");
        if (!TextUtils.isEmpty(latestGoogleAdClientKey)) {
            return latestGoogleAdClientKey;
        } else {
            if (TextUtils.isEmpty(adid) || "00000000-0000-0000-0000-000000000000".equals(adid)) {
                return "00000000-0000-0000-0000-000000000000";
            } else {
                GameSpUtils.getInstance().putString("LastGoogleAdIdClientKey", adid);
                return adid;
            }
        }
    }

    public static String getRoleId() {
        return roleId;
    }

    public static String getRoleName() {
        return roleName;
    }

    public static String getSdkLogType() {
        return sdkLogType;
    }

    public static String getServerId() {
        return serverId;
    }

    public static String getServerName() {
        return serverName;
    }

    public static String getSignData() {
        return signData;
    }

    /**
     * Joins the device's supported ABIs with commas, skipping empty and "unknown" entries, so
     * {"arm64-v8a", "armeabi-v7a"} gives "arm64-v8a,armeabi-v7a". Before Lollipop it uses CPU_ABI
     * and CPU_ABI2.
     */
    private static String getSupportedAbis() {
        String result = "unknown";
        try {
            String[] supportedABIS;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                supportedABIS = Build.SUPPORTED_ABIS;
            } else {
                supportedABIS = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }

            StringBuilder builder = new StringBuilder();
            for (String abi : supportedABIS) {
                if (!TextUtils.isEmpty(abi) && !TextUtils.equals(abi, "unknown")) {
                    builder.append(abi).append(',');
                }
            }
            // Drops the trailing comma. With no usable ABI the builder is empty, this call throws,
            // and the catch keeps result as "unknown".
            builder.deleteCharAt(builder.length() - 1);
            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getTimeZone() {
        return timeZone;
    }

    public static String getTraceId() {
        return traceId;
    }

    public static String getUdid() {
        return udid;
    }

    /**
     * The getters return meaningful values only after this has run. applicationContext is stored
     * before initOneSdkVersion reads it. The activity is used for the screen size and the
     * silent-login flag, and a null activity leaves dp empty.
     */
    public static void init(final Context context, Activity activity, final String merchantId, final String appId, String serverId, String appKey) {
        applicationContext = context.getApplicationContext();
        initOneSdkVersion();
        // Both config objects are recreated on every call, which discards any commonSdkConfig
        // loaded earlier.
        sdkConfig = new SDKConfig(applicationContext);
        commonSdkConfig = new CommonSdkConfig(applicationContext);
        GameModel.merchantId = merchantId;
        GameModel.appId = appId;
        GameModel.serverId = serverId;
        GameModel.appKey = appKey;
        getAppVersion(context);
        dp = getDp(activity);
        channelId = getAssetsChannel(context);
        adExt = getAssetsExt(context);
        udid = HwIdHelper.getUdid(context);
        installId = HwIdHelper.getInstallId();
        key = KeyUtils.getsInstance(context).getKey();
        isRoot = CommonUtils.isRoot();
        pfVer = CommonUtils.getPfVer(context);
        brand = CommonUtils.getBrand(context);
        model = CommonUtils.getModel(context);
        operators = CommonUtils.getOperator(context);
        net = CommonUtils.getNetWork(context);
        // getCurrentPlatform creates the platform object on first use, and its name replaces the
        // "google" default.
        setPlatform(getCurrentPlatform().getPlatformName());
        timeZone = CommonUtils.getTimeZone();
        isSilentLogin = initIsSilentLogin(activity);
    }

    //判断是否静默登录
    private static boolean initIsSilentLogin(Activity activity) {
        // Silent login is on only when the resource string is exactly "1"; any exception from the
        // lookup leaves it false.
        boolean isSlientLogin = false;
        try {
            isSlientLogin = "1".equals(ResourceUtil.getString(activity, "gs_switch_login_model"));
        } catch (Exception ignore) {
        }
        return isSlientLogin;
    }

    private static void initOneSdkVersion() {
        try {
            ApplicationInfo info = applicationContext
                    .getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(),
                            PackageManager.GET_META_DATA
                    );
            // metaData is null when the manifest declares none. The resulting exception is logged
            // and oneSdkVersion keeps its previous value.
            oneSdkVersion = info.metaData.getString("ONE_SDK_VERSION");
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
    }

    public static boolean isSilentLogin() {
        return isSilentLogin;
    }

    /**
     * Evaluated on each call rather than cached, and returns "1" or "0".
     */
    public static String isSimulator() {
        return DeviceUtil.getInstance().isSimulator() ? "1" : "0";
    }

    public static void setAdExt(String adExt) {
        GameModel.adExt = adExt;
    }

    public static void setAdid(String adid) {
        GameModel.adid = adid;
    }

    public static void setAppId(String appId) {
        GameModel.appId = appId;
    }

    public static void setAppKey(String appKey) {
        GameModel.appKey = appKey;
    }

    public static void setAppVer(String appVer) {
        GameModel.appVer = appVer;
    }

    public static void setAppVerCode(String appVerCode) {
        GameModel.appVerCode = appVerCode;
    }

    /**
     * Only the first non-null context is kept and later calls do nothing, while init always
     * overwrites the field.
     */
    public static void setApplicationContext(Context context) {
        if ((context != null) && (applicationContext == null)) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static void setAppsFlyerUID(String id) {
        appsFlyerUID = id;
    }

    public static void setChannelId(String channelId) {
        GameModel.channelId = channelId;
    }

    public static void setDp(String dp) {
        GameModel.dp = dp;
    }

    public static void setFirebaseInstanceId(String firebaseInstanceId) {
        GameModel.firebaseInstanceId = firebaseInstanceId;
    }

    public static void setIsRoot(String isRoot) {
        GameModel.isRoot = isRoot;
    }

    public static void setKey(String key) {
        GameModel.key = key;
    }

    public static void setLang(String lang) {
        GameModel.lang = lang;
    }

    public static void setMerchantId(String merchantId) {
        GameModel.merchantId = merchantId;
    }

    public static void setModel(String model) {
        GameModel.model = model;
    }

    public static void setNet(String net) {
        GameModel.net = net;
    }

    public static void setOperators(String operators) {
        GameModel.operators = operators;
    }

    public static void setPfVer(String pfVer) {
        GameModel.pfVer = pfVer;
    }

    public static void setPlatform(String platform) {
        GameModel.platform = platform;
    }

    public static void setPlatformType(String platformType) {
        GameModel.platformType = platformType;
    }

    public static void setRoleId(String roleId) {
        GameModel.roleId = roleId;
    }

    public static void setRoleName(String roleName) {
        GameModel.roleName = roleName;
    }

    public static void setSdkLogType(String sdkLogType) {
        GameModel.sdkLogType = sdkLogType;
    }

    public static void setServerId(String serverId) {
        GameModel.serverId = serverId;
    }

    public static void setServerName(String serverName) {
        GameModel.serverName = serverName;
    }

    public static void setSignData(String signData) {
        GameModel.signData = signData;
    }

    public static void setTimeZone(String timeZone) {
        GameModel.timeZone = timeZone;
    }

    public static void setTraceId(String traceId) {
        GameModel.traceId = traceId;
    }

    public static void setUdid(String udid) {
        GameModel.udid = udid;
    }
}
