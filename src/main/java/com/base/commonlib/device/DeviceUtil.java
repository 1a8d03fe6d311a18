/*
 * Collects device, app, network and hardware attributes for one process through a lazily created
 * singleton, and assembles them into an encrypted JSON report. Every getter first asks
 * AttriBlackHelper whether its numeric attribute code is blocked, and returns an empty or zero
 * value if so. Most getters take a ValueType: CACHE returns the in-memory field, falling back to
 * the private preferences file and then to a fresh read, while other types read afresh and update
 * the field, and often the preference, only when the new value differs. init must run first to set
 * the context and preferences, and setAgreePrivacyPolicy must run before identifier getters,
 * getValueByCode or getDeviceInfo return anything. Identifier-like values are stored AES-encrypted
 * under a fixed key, while simpler values are stored in plain text.
 */
package com.base.commonlib.device;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.base.commonlib.buvid.BuvIds;
import com.base.commonlib.buvid.DigestUtils;
import com.base.commonlib.buvid.EnvironmentManager;
import com.base.commonlib.buvid.SPUtils;
import com.base.commonlib.config.AttriConfigHelper;
import com.base.commonlib.io.IOUtil;
import com.base.commonlib.udid.IdEnvironmentManager;
import com.base.commonlib.udid.Udid2;
import com.base.commonlib.udid.Udids;
import com.base.oaid.IdsManager;
import com.base.oaid.OaidCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceUtil {

    /**
     * Name of a second preferences file, read and written only by getConfigInfo and
     * saveConfigInfo, kept apart from the device data file so stored config is never mixed with
     * cached attributes.
     */
    private static final String SP_CONFIG_NAME = "config_info";

    /**
     * Name of the preferences file behind mSp. init opens it, and every saveValue overload writes
     * to it, reopening it lazily when mSp is still null.
     */
    private static final String SP_FILE_NAME = "device_data";

    /**
     * app versionCode
     */
    public final static String APP_VER_CODE = "appVerCode";

    /**
     * app versionName
     */
    public final static String APP_VER_NAME = "appVerName";

    /**
     * hardware id
     */
    public final static String KEY_HARDWARE_ID = "hwId";

    /**
     * Empty string returned by getHardwareId, getHarmonyVersion, getMediaDrm and getChannelName
     * when the attribute is blocked or nothing usable was found, so callers can test with
     * TextUtils.isEmpty.
     */
    public static final String STRING_NULL_VALUE = "";

    /**
     * Upper bound on sensors listed by getSensors: a device reporting 25 sensors yields a JSON
     * object built from the first 10 list entries only.
     */
    private final static int MAX_SENSOR_COUNT = 10;

    /**
     * The sensor JSON goes into the device report only when its length is below this limit; a
     * 4000-character or longer string is left out of the report entirely rather than truncated.
     */
    private final static int MAX_SENSOR_STRING_LENGTH = 4000;

    /**
     * Log tag, used for the repeated-init warning and the unknown-code message in getValueByCode.
     */
    private final static String TAG = "DeviceUtil";

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile DeviceUtil INSTANCE;

    /**
     * Base64 text of a package name; isPackageInstalled decodes it before asking the
     * PackageManager, and the result is reported as "pink_app".
     */
    private static final String PINK_APP_PKG_NAME = "dHYuZGFubWFrdS5iaWxp";

    /**
     * Key name passed to AESUtils.getInstance for every encrypt and decrypt of stored identifiers.
     * Values written under one key are read back with the same key, so it has to stay stable for
     * data already on devices.
     */
    private static final String SECRET_KEY = "gsc_device_data_secret_key";

    /**
     * Flag string used as "true": the root check returns it, getNetworkType returns it for WiFi,
     * and the report switches compare the root result against it.
     */
    private static final String TRUE = "1";

    /**
     * Fallback text from getProperty, getUdid2 and getScreenPhysicSize; getSysProps and
     * getScreenPhysicSize(type) refuse to persist it.
     */
    private static final String VALUE_UNKNOWN_STR = "unknown";

    /**
     * Preference key of the locally generated bdid; once written it is read back on every getBdid
     * call.
     */
    private final static String LOCAL_BDID_KEY = "local_bd_id";

    /**
     * Placeholder MAC addresses that isValidMac rejects, so getHardwareId moves on to its next
     * identifier source instead of hashing a value shared by many devices.
     */
    private static final String[] INVALID_MAC = new String[]{
            "00:90:4C:11:22:33",
            "02:00:00:00:00:00",
            "00:00:00:00:00:00"
    };

    /**
     * 是否上报设备信息
     */
    private boolean isAfterPrivacyPolicy = false;

    /**
     * Starts at "1" and is switched to "0" by noThermalZoneFlag when a thermal zone is found.
     */
    private String noThermalZone = "1";

    /**
     * Plain-text copy of ANDROID_ID held in memory; the preference copy under "androidID" is the
     * encrypted form.
     */
    private String androidID;

    /**
     * Plain-text device id kept in memory; stored only encrypted, and only when the platform
     * returned a non-empty value.
     */
    private String imei;

    /**
     * Application context set once by init; most readers call through it without a null check, so
     * they need init to have run.
     */
    private Application mContext;

    /**
     * Handle on the device data preferences; CACHE branches read it directly, which makes init a
     * precondition for them.
     */
    private SharedPreferences mSp;

    /**
     * Shared by getBuvidV1 and getBuvidV2, which also share the "buvid" preference key, so both
     * return the same value once either has filled it.
     */
    private String buvid;

    /**
     * Plain-text WiFi MAC in memory; it may hold the placeholder "02:00:00:00:00:00" when no real
     * address was readable.
     */
    private String mac;

    /**
     * Starts empty and is filled either from the encrypted "oaid" preference by getOaid() or by
     * the asynchronous callback in getOaid(OAidCallBack).
     */
    private String oaid = "";

    /**
     * Memoised hardware id; once non-empty, getHardwareId returns it without any further lookups.
     */
    private String hwId = "";

    private String netForRisk;

    private String networkType;

    private String networkState;

    /**
     * Last result of getNetworkCapabilities, public so it can be read directly; valid values are
     * refreshed at most once every 60 seconds.
     */
    public String networkCapability;

    /**
     * Wall-clock millis of the last networkCapability refresh, compared against 60000 in
     * getNetworkCapability.
     */
    public long lastTimeStamp = 0L;

    private String localIp;

    private String simState;

    private String simOperator;

    private String flashlight;

    private String networkOperator;

    private String displayDensity;

    private String appName;

    private String appPackageName;

    private String appVerName;

    private String appVerCode;

    private String apkSign;

    private String channelId;

    private String cpuAbis;

    private String model;

    private String brand;

    /**
     * Zero means "not yet known" in getCameraNum, so a device that really has no camera is
     * re-queried on each CACHE call.
     */
    private int cameraNum;

    private String cameraPixel;

    private String cameraZoom;

    /**
     * Lazily fetched camera2 service, shared by getCameraPixel and getCameraZoom so the system
     * service is looked up at most once while non-null.
     */
    private CameraManager cameraManager;

    /**
     * Map of nine Build fields built by getBuild; CACHE keeps the first map for the process, other
     * types replace it.
     */
    private Map<String, String> buildInfo;

    /**
     * System property map built by getSysProps; once a CACHE call has filled it, later CACHE calls
     * return the same map.
     */
    private Map<String, String> props;

    private String isRoot;

    private String osVer;

    private String osApi;

    private String lang;

    private String timeZone;

    private String sdMemory;

    private String xposed;

    private String maps;

    private String isVirtual;

    private String screenSize;

    private String isAdb;

    private String kernelVer;

    private String radioVer;

    private String product;

    private String hardware;

    private String fingerprint;

    private String serial;

    private String display;

    private String manu;

    private String board;

    private String band;

    private String device;

    private String host;

    private String buildTime;

    private String fileDir;

    private String uid;

    private long totalMemory;

    private long totalStorageSize;

    private int brightness;

    private String emu;

    private int cpuCount;

    private long cpuFreq;

    private String cpuModel;

    private String cpuVendor;

    private String userAgent;

    private long boot;

    private String sensors;

    /**
     * Key handed to DeviceInfoAESUtils.getInstance when encrypting the device report; set by
     * init(Application, String) or setBdInfoKey.
     */
    private String bdInfoKey;

    /**
     * Last JSON built by getDeviceInfoString, returned as-is for CACHE requests; empty until the
     * first build.
     */
    private String cacheDeviceInfoString = "";

    /**
     * Comma-separated list of Base64 package names; when non-empty the report gains a "cpi" entry
     * from getPackagesInstalled.
     */
    public static String cp = "";

    /**
     * Guards init so that only the first call sets the context, preferences and receiver.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * 关键属性
     */
    public static List<String> properties;

    /**
     * When set, extension content and package checks are allowed only on devices that isSimulator
     * flags.
     */
    public static boolean reportOnlyEmu = false;

    /**
     * When set, extension content and package checks are allowed only when the real-time root
     * check returns "1".
     */
    public static boolean reportOnlyRoot = false;

    /**
     * When set, extension content and package checks are allowed regardless of emulator or root
     * state.
     */
    public static boolean reportAll = false;

    /**
     * Free text put into the report as "ec" when non-empty; only setExtensionContent writes it
     * through the report switches.
     */
    public static String extension_content = "";

    /**
     * Base64 form of content given to setEncryptExtensionContent, put into the report as "eec"
     * when non-empty.
     */
    public static String encrypt_extension_content = "";

    /**
     * Cleared by init(context, false); getOaid(callback) then answers with an empty id at once.
     */
    private boolean initOaid = true;

    static {
        // System property keys read by getSysProps; each key also serves as its own preference
        // key, so the names must not clash with other stored keys.
        properties = new ArrayList<>();
        properties.add("os.arch");
        properties.add("gsm.version.baseband");
        properties.add("ro.build.id");
        properties.add("ro.build.display.id");
        properties.add("ro.product.name");
        properties.add("ro.product.device");
        properties.add("ro.product.board");
        properties.add("ro.product.manufacturer");
        properties.add("ro.product.brand");
        properties.add("ro.product.model");
        properties.add("ro.bootloader");
        properties.add("ro.hardware");
        properties.add("ro.kernel.qemu");
        properties.add("ro.serialno");
        properties.add("ro.build.version.release");
        properties.add("ro.build.version.incremental");
        properties.add("ro.build.type");
        properties.add("ro.build.tags");
        properties.add("ro.build.user");
        properties.add("ro.build.host");
        properties.add("ro.debuggable");
        properties.add("ro.build.date.utc");
        properties.add("ro.permission_review_required");
        properties.add("ro.build.version.base_os");
        properties.add("ro.build.version.sdk");
        properties.add("ro.build.version.preview_sdk");
        properties.add("ro.build.version.codename");
        properties.add("ro.build.version.all_codenames");
        properties.add("http.agent");
        properties.add("net.gprs.local-ip");
        properties.add("net.dns1");
        properties.add("net.hostname");
        properties.add("gsm.sim.state");
    }

    /**
     * Result of the asynchronous OAID lookup: oaid is never null (empty when unavailable), and
     * costTime is the lookup cost passed through from the library callback, or a System.nanoTime
     * difference when the lookup threw.
     */
    public interface OAidCallBack {
        void onResult(String oaid, long costTime);
    }

    /**
     * Private so that getInstance is the only way to obtain the shared state.
     */
    private DeviceUtil() {

    }

    /**
     * Double-checked locking: the unsynchronised null test keeps later calls lock-free, and the
     * second test inside the lock stops two racing first callers from each creating an instance.
     */
    public static DeviceUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (DeviceUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DeviceUtil();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * SDK 初始化
     */
    public void init(Application context) {
        // Same as init(context, true), so OAID lookup is enabled by default.
        init(context, true);
    }

    public void init(Application context, String bdInfoKey){
        // The key is stored before the init guard, so it is updated even when init already ran and
        // the nested call just logs and returns.
        this.bdInfoKey = bdInfoKey;
        init(context, true);
    }

    public void init(Application context, boolean initOaid) {
        // A null application fails fast, because every later reader dereferences mContext.
        if (context == null) {
            throw new IllegalArgumentException("param Application is null");
        }
        // A second init only logs; the context and initOaid flag from the first call stay in
        // effect.
        if (isInit.get()) {
            Log.e(TAG, "DeviceUtil has been initialized");
            return;
        }
        isInit.set(true);
        mContext = context;
        // Opened here so that CACHE getters, which read mSp without a null check, work once init
        // has returned.
        mSp = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        SPUtils.copy(context);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right away; it fills the static fields that getBatteryLevel and getBatteryHealth
        // read.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(new BatterReceiver(), ifilter);
        this.initOaid = initOaid;
    }

    /**
     * Takes effect on the next getDeviceInfo call, since the key is looked up each time a report
     * is encrypted.
     */
    public void setBdInfoKey(String bdInfoKey) {
        this.bdInfoKey = bdInfoKey;
    }

    /**
     * 根据合规的状态去初始化Buvid
     */
    public void initBuvid () {
        // Skipped when either buvid code is blocked, because both buvid getters share one value
        // and one stored key.
        if(AttriBlackHelper.isAttriInBlack(102) || AttriBlackHelper.isAttriInBlack(103)) {
            return;
        }
        BuvIds.initialize(mContext);
    }

    /**
     * 根据合规的状态去初始化Udid
     */
    public void initUdid () {
        // Skipped when code 101 is blocked, matching the check in getUdid.
        if(AttriBlackHelper.isAttriInBlack(101)){
            return;
        }
        Udids.initialize(mContext);
    }

    /**
     * 用户同意隐私政策后继续初始化
     */
    public void setAgreePrivacyPolicy() {
        // The flag is set before the initialisers run, so consent-gated getters already return
        // values while or after buvid and udid start up.
        isAfterPrivacyPolicy = true;
        initBuvid();
        initUdid();
    }

    public boolean getAgreePrivacyPolicy () {
        // Reports whether consent was recorded in this process; the flag is not persisted, so it
        // starts false in every new process.
        return isAfterPrivacyPolicy;
    }


    public static void setExtensionContent(String content) {
        // Content is kept only if a report switch matches: reportAll, reportOnlyEmu on a device
        // isSimulator flags, or reportOnlyRoot when the real-time root check is "1". With all
        // three switches false the old value is left unchanged.
        if((reportOnlyEmu && getInstance().isSimulator())
                || (reportOnlyRoot && DeviceUtil.TRUE.equals(getInstance().getIsRoot(ValueType.REAL_TIME)))
                || reportAll) {
            extension_content = content;
        }
    }

    public static void setEncryptExtensionContent(String content) {
        // Same report switch test as setExtensionContent; the stored value is Base64 of the
        // content bytes in the platform default charset.
        if((reportOnlyEmu && getInstance().isSimulator())
                || (reportOnlyRoot && DeviceUtil.TRUE.equals(getInstance().getIsRoot(ValueType.REAL_TIME)))
                || reportAll) {
            // Base64.DEFAULT wraps output with line breaks, so long content yields a multi-line
            // value in the report.
            encrypt_extension_content = Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
        }
    }

    /**
     * 获取APK签名指纹
     */
    public String getAPKSign(ValueType type) {
        // CACHE tries memory, then the "apkSign" preference, then computes and stores; RUN_TIME
        // skips the preference and computes once per process; any other type always recomputes and
        // returns the fresh signature, updating the cache only when it is non-empty and different.
        if(AttriBlackHelper.isAttriInBlack(193) || type == null){
            return "";
        }
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(apkSign)) {
                apkSign = mSp.getString("apkSign", null);
                if (TextUtils.isEmpty(apkSign)) {
                    apkSign = ApkSignatureUtil.getSign(mContext);
                    saveValue("apkSign", apkSign);
                }
            }
            return apkSign;
        } else if (ValueType.RUN_TIME.equals(type)) {
            if (TextUtils.isEmpty(apkSign)) {
                apkSign = ApkSignatureUtil.getSign(mContext);
                saveValue("apkSign", apkSign);
            }
            return apkSign;
        } else {
            if (mContext == null)
                return "";
            String sign = ApkSignatureUtil.getSign(mContext);
            if (!TextUtils.isEmpty(sign) && !sign.equals(apkSign)) {
                apkSign = sign;
                saveValue("apkSign", apkSign);
            }
            return sign;
        }
    }

    public String getValueByCode(int code){
        // Defaults to CACHE, so repeated lookups by code return stored values rather than
        // re-reading the device.
        return getValueByCode(code, ValueType.CACHE);
    }

    /**
     * 获取属性状态码对应的属性值
     * @param code 属性状态码
     * @param type 值获取方式
     */
    public String getValueByCode(int code, ValueType type) {
        // One gate for every code: before consent, or when the code is blocked, the result is ""
        // even for attributes whose own getter needs no consent. Numeric getters are converted
        // with String.valueOf, so a zero becomes "0".
        if(!isAfterPrivacyPolicy || AttriBlackHelper.isAttriInBlack(code)){
            return "";
        }
        String value = "";
        switch (code) {
            case 101:
                // Codes 101, 107, 238, 239 and 149 ignore the requested type, because their
                // getters take no ValueType.
                value = getUdid();
                break;
            case 102:
                value = getBuvidV2(type);
                break;
            case 103:
                value = getBuvidV1(type);
                break;
            case 104:
                value = getDeviceId(type);
                break;
            case 105:
                value = getWifiMac(type);
                break;
            case 106:
                value = getAndroId(type);
                break;
            case 107:
                value = getOaid();
                break;
            case 189:
                value = isEnableADB(type);
                break;
            case 108:
                value = getModel(type);
                break;
            case 109:
                value = getBrand(type);
                break;
            case 110:
                value = getDensityInfo(type);
                break;
            case 111:
                value = getNetworkType(type);
                break;
            case 112:
                value = getNetworkOperator(type);
                break;
            case 113:
                value = getCPU_ABIS(type);
                break;
            case 114:
                value = getIsRoot(type);
                break;
            case 225:
                value = getSimOperatorName(type);
                break;
            case 193:
                value = getAPKSign(type);
                break;
            case 195:
                value = getUserAgent(type);
                break;
            case 196:
                value = getAppPackageName(type);
                break;
            case 127:
                value = getOsVer(type);
                break;
            case 155:
                value = getCameraPixel(type);
                break;
            case 154:
                value = String.valueOf(getCameraNum(type));
                break;
            case 168:
                value = getCameraZoom(type);
                break;
            case 143:
                value = hasSim(type);
                break;
            case 129:
                value = String.valueOf(getCpuCount(type));
                break;
            case 133:
                value = getCpuModel(type);
                break;
            case 137:
                value = getSensors(type);
                break;
            case 141:
                value = String.valueOf(getCpuFreq(type));
                break;
            case 142:
                value = getCpuVendor(type);
                break;
            case 121:
                value = getChannelName(type);
                break;
            case 198:
                value = getAppVersionCode(type);
                break;
            case 199:
                value = getAppVersionName(type);
                break;
            case 200:
                value = getAppName(type);
                break;
            case 201:
                value = getSysTime(type);
                break;
            case 206:
                value = getBatteryLevel(type);
                break;
            case 205:
                value = getBatteryHealth(type);
                break;
            case 144:
                value = String.valueOf(getBrightness(type));
                break;
            case 135:
                value = String.valueOf(getBoot(type));
                break;
            case 140:
                value = String.valueOf(getTotalMemory(type));
                break;
            case 156:
                value = String.valueOf(getTotalStorageSize(type));
                break;
            case 136:
                value = getEmu(type);
                break;
            case 171:
                value = getTimeZone(type);
                break;
            case 172:
                value = getLang(type);
                break;
            case 173:
                value = getKernelVersion(type);
                break;
            case 239:
                value = getHardwareId();
                break;
            case 183:
                value = getFingerprint(type);
                break;
            case 184:
                value = getHardware(type);
                break;
            case 185:
                value = getRadioVer(type);
                break;
            case 186:
                value = getProduct(type);
                break;
            case 157:
                value = getXpose(type);
                break;
            case 158:
                value = getMaps(type);
                break;
            case 159:
                value = getFile(type);
                break;
            case 160:
                value = getVirtual(type);
                break;
            case 169:
                value = hasFlashlight(type);
                break;
            case 170:
                value = getScreenPhysicSize(type);
                break;
            case 191:
                value = getLocalIpAddress(type);
                break;
            case 213:
                value = getSerial(type);
                break;
            case 223:
                value = getDisplay(type);
                break;
            case 218:
                value = getManufacture(type);
                break;
            case 221:
                value = getBoard(type);
                break;
            case 222:
                value = getBand(type);
                break;
            case 219:
                value = getDevice(type);
                break;
            case 220:
                value = getHost(type);
                break;
            case 212:
                value = getOsApi(type);
                break;
            case 211:
                value = getBuildTime(type);
                break;
            case 210:
                value = getSdMemory(type);
                break;
            case 216:
                value = getOs(type);
                break;
            case 125:
                value = getNetForRisk(type);
                break;
            case 238:
                value = getBdid();
                break;
            case 149:
                value = getOsName();
                break;
            case 888:
                // Code 888 always builds a fresh report, since getDeviceInfo() passes REAL_TIME
                // whatever type was asked for.
                value = getDeviceInfo();
                break;
            default:
                // Unknown codes are logged and fall through to the empty initial value.
                Log.e(TAG, "[getValueByCode] not find code=" + code);
                break;
        }
        return value;
    }

    /**
     * 获取带有安全加密的DeviceInfo信息
     */
    public String getDeviceInfo() {
        // Always REAL_TIME, so each call rebuilds the JSON and refreshes the stored copy.
        return getDeviceInfo(ValueType.REAL_TIME);
    }

    /**
     * 获取带有安全加密的DeviceInfo信息
     */
    public String getDeviceInfo(ValueType type) {
        // Blocked or pre-consent calls return "" without building anything, so
        // cacheDeviceInfoString is left untouched.
        if(AttriBlackHelper.isAttriInBlack(888) || !isAfterPrivacyPolicy){
            return "";
        }
        String result = getDeviceInfoString(type);
        if(!TextUtils.isEmpty(result)) {
            // If encryption yields nothing, the plain JSON is returned without the "_v2_" prefix,
            // so callers can tell the two forms apart by that prefix.
            String cipher = DeviceInfoAESUtils.getInstance(bdInfoKey).encrypt(result);
            if(!TextUtils.isEmpty(cipher)) {
                result = "_v2_" + cipher;
            }
        }
        return result;
    }

    private String getDeviceInfoString(ValueType type) {
        // Only CACHE reuses the last JSON, and only once one was built in this process; the stored
        // "bd_info_cache" preference is not read back here.
        if(ValueType.CACHE == type && !TextUtils.isEmpty(cacheDeviceInfoString)) {
            return cacheDeviceInfoString;
        }
        // All fields are filled inside one try, so a throw from any getter stops the rest, and the
        // JSON built so far is still stored and returned.
        JSONObject object = new JSONObject();
        try {
            // Stable identifiers are taken from CACHE while volatile values such as network,
            // battery and brightness use REAL_TIME, so one report mixes stored and fresh readings.
            String cur_buvid = getBuvidV2(ValueType.CACHE);
            object.put("cur_buvid", cur_buvid);

            String old_buvid = getBuvidV1(ValueType.CACHE);
            object.put("old_buvid", old_buvid);

            String udid = getUdid();
            object.put("udid", udid);

            String udid2 = getUdid2();
            object.put("udid2", udid2);

            String bdid = getBdid(ValueType.CACHE);
            object.put("bd_id", bdid);

            String imei = getDeviceId(ValueType.CACHE);
            object.put("imei", imei);

            String mac = getWifiMac(ValueType.CACHE);
            object.put("mac", mac);

            String androId = DeviceUtil.getInstance().getAndroId(ValueType.CACHE);
            object.put("android_id", androId);

            String _oaid = getOaid();
            object.put("oaid", _oaid);

            String model = getModel(ValueType.REAL_TIME);
            object.put("model", model);

            String brand = getBrand(ValueType.REAL_TIME);
            object.put("brand", brand);

            String dp = getDensityInfo(ValueType.REAL_TIME);
            object.put("dp", dp);

            String net = getNetworkType(ValueType.REAL_TIME);
            object.put("net", net);

            String operators = getNetworkOperator(ValueType.REAL_TIME);
            object.put("operators", operators);

            String supportedAbis = getCPU_ABIS(ValueType.CACHE);
            object.put("supportedAbis", supportedAbis);

            String is_root = getIsRoot(ValueType.REAL_TIME);
            object.put("is_root", is_root);

            String pf_ver = getOsVer(ValueType.CACHE);
            object.put("pf_ver", pf_ver);

            object.put("platform_type", "Android");

            String ver = getAppVersionName(ValueType.REAL_TIME);
            object.put("ver", ver);

            String version_code = getAppVersionCode(ValueType.REAL_TIME);
            object.put("version_code", version_code);

            // SDK version and game id come from static fields of AttriConfigHelper and are empty
            // or null until that helper has set them.
            String sdk_ver = AttriConfigHelper.mSdkVersion;
            object.put("sdk_ver", sdk_ver);

            String app_id = AttriConfigHelper.mGameId;
            object.put("app_id", app_id);

            // isFirst changes state when called: the first report ever written on an install
            // records 0 for "first", later reports record 1.
            object.put("fts", getFts());

            object.put("first", isFirst());

            object.put("files", getFile(ValueType.CACHE));

            String pkgName = DeviceUtil.getInstance().getAppPackageName(ValueType.CACHE);
            object.put("pkg_name", pkgName);

            String appName = DeviceUtil.getInstance().getAppName(ValueType.CACHE);
            object.put("app_name", appName);

            String finger_print = getFingerprint(ValueType.CACHE);
            object.put("finger_print", finger_print);

            String serial = getSerial(ValueType.CACHE);
            object.put("serial", serial);

            String band = getBand(ValueType.CACHE);
            object.put("band", band);

            int cpu_count = getCpuCount(ValueType.CACHE);
            object.put("cpu_count", cpu_count);

            String cpu_model = getCpuModel(ValueType.CACHE);
            object.put("cpu_model", cpu_model);

            long cpu_freq = getCpuFreq(ValueType.CACHE);
            object.put("cpu_freq", cpu_freq);

            String cpu_verdor = getCpuVendor(ValueType.CACHE);
            object.put("cpu_verdor", cpu_verdor);

            // getSensors(CACHE) runs up to three times here, but after the first call it returns
            // the in-memory string. A sensor JSON of 4000 characters or more is dropped from the
            // report.
            if(!TextUtils.isEmpty(getSensors(ValueType.CACHE))) {
                if(getSensors(ValueType.CACHE).length() < MAX_SENSOR_STRING_LENGTH) {
                    object.put("sensor", getSensors(ValueType.CACHE));
                }
            }


            // The constant is Base64 text; isPackageInstalled decodes it and reports false when
            // lookup fails or code 243 is blocked.
            boolean pink_app = isPackageInstalled(PINK_APP_PKG_NAME);
            object.put("pink_app", pink_app);


            int camcnt = getCameraNum(ValueType.CACHE);
            object.put("camcnt", camcnt);  // 摄像头数量

            String campx = getCameraPixel(ValueType.CACHE);
            object.put("campx", campx);  // 摄像头像素

            String camzoom = getCameraZoom(ValueType.CACHE);
            object.put("camzoom", camzoom);

            String bat_level = getBatteryLevel(ValueType.REAL_TIME);
            object.put("bat_level", bat_level);  // 电池电量

            String bat_state = getBatteryHealth(ValueType.REAL_TIME);
            object.put("bat_state", bat_state);  // 电池健康度

            // The timestamp is stored as a string while the other counters are JSON numbers.
            long now = System.currentTimeMillis();
            object.put("ts", String.valueOf(now));

            int brightness = getBrightness(ValueType.REAL_TIME);
            object.put("brightness", brightness); // 屏幕亮度

            long boot = getBoot(ValueType.REAL_TIME);
            object.put("boot", boot);

            long total_ram = getTotalMemory(ValueType.CACHE);
            object.put("total_ram", total_ram); // 系统内存

            long total_rom = getTotalStorageSize(ValueType.CACHE);
            object.put("total_rom", total_rom);

            String is_adb = isEnableADB(ValueType.REAL_TIME);
            object.put("is_debug", is_adb); // 是否可调试

            String is_emu = getEmu(ValueType.CACHE);
            object.put("is_emu", is_emu); // 是否模拟器

            String time_zone = getTimeZone(ValueType.REAL_TIME);
            object.put("time_zone", time_zone); // 时区

            String lang = getLang(ValueType.REAL_TIME);
            object.put("lang", lang); // 语言

            object.put("os", "android");

            // The hardware id is memoised on first success, so later reports repeat that value.
            object.put("hwId" , getHardwareId());

            // 内核信息
            String kernelVersion = getKernelVersion(ValueType.CACHE);
            object.put("kernel_ver", kernelVersion);

            // 是否是鸿蒙系统
            boolean isHarmonyOs = isHarmonyOs();
            object.put("is_harmony_os", isHarmonyOs);

            if (isHarmonyOs) {
                object.put("harmony_os_version" , getHarmonyVersion());
            }

            // 其他信息
            if(!TextUtils.isEmpty(extension_content)) {
                object.put("ec", extension_content);
            }

            // 其他信息
            if(!TextUtils.isEmpty(encrypt_extension_content)) {
                object.put("eec", encrypt_extension_content);
            }

            // getPackagesInstalled returns "sw_off" when no report switch matches, and that text
            // is reported as "cpi".
            if(!TextUtils.isEmpty(cp)){
                object.put("cpi", getPackagesInstalled(cp));
            }

        } catch (Throwable e) {

        }

        // The JSON string is stored under "bd_info_cache" and kept in memory before the caller
        // encrypts it.
        String rtnValue = object.toString();
        saveValue("bd_info_cache", rtnValue);
        cacheDeviceInfoString = rtnValue;
        return rtnValue;
    }

    public String getDensityInfo(ValueType type) {
        // CACHE goes memory, then the "densityInfo" preference, then a fresh read; other types
        // always read afresh and store the value when it changed, even when it is empty.
        if(AttriBlackHelper.isAttriInBlack(110) || type == null){
            return "";
        }
        String rtn = null;
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(displayDensity)) {
                displayDensity = mSp.getString("densityInfo", null);
                if (TextUtils.isEmpty(displayDensity)) {
                    displayDensity = getDensityInfo();
                    saveValue("densityInfo", displayDensity);
                }
            }
            rtn = displayDensity;
        } else {
            String displayDensity = getDensityInfo();
            if (!displayDensity.equals(this.displayDensity)) {
                this.displayDensity = displayDensity;
                saveValue("densityInfo", displayDensity);
            }
            rtn = displayDensity;
        }
        return rtn;
    }

    private String getDensityInfo() {
        if (mContext == null) {
            return "";
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // For example a 1080 by 2340 screen at 440 dpi gives "1080,2340,440"; width and height
        // follow the current orientation.
        return dm.widthPixels + "," + dm.heightPixels + "," + dm.densityDpi;
    }

    /**
     * 获取设备id
     */
    private String getDeviceId() {
        // Without READ_PHONE_STATE the result is "". Above API 28 the device id is not readable,
        // so "" is returned; API 26 to 28 uses getImei and older versions getDeviceId. The
        // platform may return null, which the caller treats as empty.
        try {
            if (!DeviceHelper.checkHasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }

            String deviceId = "";
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return deviceId;
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) { // Android 10 及以上版本不可直接访问
                return deviceId;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = tm.getImei();
            } else {
                deviceId = tm.getDeviceId();
            }
            return deviceId;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getDeviceId(ValueType type) {
        // CACHE tries memory, then decrypts the "imei" preference, then reads the device and
        // stores the encrypted value only when non-empty, so an empty id is retried on each CACHE
        // call. Other types return the fresh read, updating cache and storage only on a non-empty
        // change.
        if (!isAfterPrivacyPolicy || AttriBlackHelper.isAttriInBlack(104) || type == null) {
            return "";
        }
        String rtn = null;
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(imei)) {
                String _imei = mSp.getString("imei", null);
                if (TextUtils.isEmpty(_imei)) {
                    imei = getDeviceId();
                    if (!TextUtils.isEmpty(imei)) {
                        String aes = AESUtils.getInstance(SECRET_KEY).encrypt(imei);
                        if (!TextUtils.isEmpty(aes)) {
                            saveValue("imei", aes);
                        }
                    }
                } else {
                    imei = AESUtils.getInstance(SECRET_KEY).decrypt(_imei);
                }
            }
            rtn = imei;
        } else {
            String _imei = getDeviceId();
            if (!TextUtils.isEmpty(_imei) && !_imei.equals(imei)) {
                imei = _imei;
                String aes = AESUtils.getInstance(SECRET_KEY).encrypt(imei);
                if (!TextUtils.isEmpty(aes)) {
                    saveValue("imei", aes);
                }
            }
            rtn = _imei;
        }
        return rtn;
    }

    /**
     * bdid 由两个随机 UUID 拼接而成，最长 64 位小写字符
     */
    public String getBdid() {
        // Ignores the requested type; the id is made once per install and then always read from
        // preferences.
        return getBdid(ValueType.CACHE);
    }

    public String getBdid(ValueType type) {
        // Not consent-gated: the id is random and generated locally, so it is created as soon as
        // any caller asks.
        if (AttriBlackHelper.isAttriInBlack(238)) {
            return "";
        }

        String bdid = mSp.getString(LOCAL_BDID_KEY,"");
        if (TextUtils.isEmpty(bdid)) {
            UUID uuid1 = UUID.randomUUID();
            UUID uuid2 = UUID.randomUUID();
            // Each UUID string is 36 characters, so the joined text is 73; the first 64 are kept,
            // cutting the last 9 characters of the second UUID, and the result is stored for all
            // later calls.
            StringBuilder cachedBdid = new StringBuilder(uuid1.toString())
                    .append("-")
                    .append(uuid2.toString());
            if (cachedBdid.length() > 64) {
                bdid = cachedBdid.substring(0, 64).toLowerCase();
            } else {
                bdid = cachedBdid.toString().toLowerCase();
            }
            // 保存
            saveValue(LOCAL_BDID_KEY, bdid);
        }

        return bdid;
    }


    /**
     * 获取 WiFi mac 地址
     */
    private String getWifiMac() {
        // The placeholder is returned whenever no address is readable, so callers always get
        // non-empty text.
        String macs = "02:00:00:00:00:00";
        try {
            // From API 23 the address is read from the interface named "wlan0"; if that interface
            // is absent the placeholder is returned, and if it has no hardware address the
            // placeholder is returned at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : interfaces) {
                    if (nif.getName().equalsIgnoreCase("wlan0")) {
                        byte[] addrBytes = nif.getHardwareAddress();
                        if (addrBytes == null) {
                            return "02:00:00:00:00:00";
                        }
                        StringBuilder macNum = new StringBuilder();
                        for (byte mac : addrBytes) {
                            // %02X on a byte prints it unsigned: (byte) -1 becomes "FF" and 10
                            // becomes "0A"; the trailing colon is removed after the loop, giving
                            // for example "0A:1B:2C:3D:4E:5F".
                            macNum.append(String.format("%02X:", mac));
                        }
                        if (macNum.length() > 0) {
                            macNum.deleteCharAt(macNum.length() - 1);
                        }
                        return macNum.toString();
                    }
                }
                return macs;
            } else {
                // Before API 23 the WifiManager path needs WiFi enabled and ACCESS_WIFI_STATE; any
                // missing piece leaves the placeholder.
                WifiManager wifiMan = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiMan == null || !wifiMan.isWifiEnabled()) {
                    return macs;
                }
                if (!DeviceHelper.checkHasPermission(mContext, Manifest.permission.ACCESS_WIFI_STATE)) {
                    return macs;
                }
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                if (wifiInfo != null) {
                    macs = wifiInfo.getMacAddress();
                }
                return macs;
            }
        } catch (Throwable e) {
            return macs;
        }
    }

    public String getMaps(ValueType type) {
        // Neither mode writes to preferences. A null "substrate" entry returns "" without filling
        // the cache, so the next CACHE call checks again.
        if(AttriBlackHelper.isAttriInBlack(158) || type == null){
            return "";
        }
        String rtn;
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(maps)) {
                Object object = Hook.getHook(mContext).get("substrate");

                if (object == null) {
                    return "";
                }
                maps = String.valueOf(object);
            }
            rtn = maps;
        } else {
            if (mContext == null)
                return "";
            Object object = Hook.getHook(mContext).get("substrate");

            if (object == null) {
                return "";
            }
            rtn = String.valueOf(object);
            if (rtn != null && !rtn.equals(maps)) {
                maps = rtn;
            }
        }
        return rtn;
    }

    public String getVirtual(ValueType type) {
        // The "virtual" entry of the map from Va.checkVirtual is cached in memory only; a CACHE
        // call before init leaves isVirtual null and returns null.
        if(AttriBlackHelper.isAttriInBlack(160) || type == null){
            return "";
        }
        String rtn;
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(isVirtual)) {
                if (mContext != null) {
                    isVirtual = (String) Va.checkVirtual(mContext).get("virtual");
                }
            }
            rtn = isVirtual;
        } else {
            if (mContext == null)
                return "";
            rtn = (String) Va.checkVirtual(mContext).get("virtual");
            if (rtn != null && !rtn.equals(isVirtual)) {
                isVirtual = rtn;
            }
        }
        return rtn;
    }

    private String getAndroId() {
        // Any failure while reading ANDROID_ID yields "", which the CACHE path then encrypts and
        // stores like any other value.
        String value = "";
        try {
            value = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    public long getSysTime() {
        // Wall-clock millis, not affected by attribute codes; getSysTime(type) is the gated form.
        return System.currentTimeMillis();
    }

    public String getBuvidV2(ValueType type) {
        // CACHE tries memory, then decrypts the "buvid" preference, then asks EnvironmentManager
        // and stores the encrypted result. Other types return the fresh value, even empty,
        // updating memory and storage only on a non-empty change.
        if(!isAfterPrivacyPolicy || AttriBlackHelper.isAttriInBlack(102) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(buvid)) {
                buvid = mSp.getString("buvid", null);
                if (TextUtils.isEmpty(buvid)
                        && mContext != null) {
                    try {
                        // A throw from the environment manager is swallowed, leaving whatever the
                        // preference held, so an empty id is encrypted and the result stored only
                        // if encryption returns text.
                        buvid = EnvironmentManager.getInstance().getBuvid();
                    } catch (Throwable e) {

                    }
                    String aes = AESUtils.getInstance(SECRET_KEY).encrypt(buvid);
                    if (!TextUtils.isEmpty(aes)) {
                        saveValue("buvid", aes);
                    }
                } else {
                    buvid = AESUtils.getInstance(SECRET_KEY).decrypt(buvid);
                }
            }
            rtn = buvid;
        } else {
            if (mContext == null)
                return "";
            String _buvid = "";
            try {
                _buvid = EnvironmentManager.getInstance().getBuvid();
            } catch (Throwable e) {

            }
            if (!TextUtils.isEmpty(_buvid) && !_buvid.equals(buvid)) {
                buvid = _buvid;
                String aes = AESUtils.getInstance(SECRET_KEY).encrypt(_buvid);
                if (!TextUtils.isEmpty(aes)) {
                    saveValue("buvid", aes);
                }
            }
            rtn = _buvid;
        }
        return rtn;
    }

    /**
     * 获取 Udid
     */
    public String getUdid() {
        // Consent and code 101 gate the call; any failure in the udid source is turned into "".
        if(!isAfterPrivacyPolicy || AttriBlackHelper.isAttriInBlack(101)){
            return "";
        }
        try {
            return IdEnvironmentManager.getInstance().getUdid();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 获取udid2字段
     */
    public String getUdid2() {
        // Not consent-gated: returns the stored "udid2" or a locally calculated one, and falls
        // back to "unknown" if anything throws.
        try {
            String udid2 = mSp.getString("udid2", null);
            if (TextUtils.isEmpty(udid2)) {
                udid2 = Udid2.calculateAtLocal();
            }
            return udid2;
        } catch (Throwable e) {

        }
        return VALUE_UNKNOWN_STR;
    }

    /**
     * 获取 Buvid
     */
    public String getBuvidV1(ValueType type) {
        // Same flow and shared field and key as getBuvidV2; only the attribute code differs, so
        // blocking 102 alone still lets this getter return the shared buvid.
        if(!isAfterPrivacyPolicy || AttriBlackHelper.isAttriInBlack(103) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(buvid)) {
                buvid = mSp.getString("buvid", "");
                if (TextUtils.isEmpty(buvid) && mContext != null) {
                    try {
                        buvid = EnvironmentManager.getInstance().getBuvid();
                    } catch (Throwable e) {

                    }
                    String aes = AESUtils.getInstance(SECRET_KEY).encrypt(buvid);
                    if (!TextUtils.isEmpty(aes)) {
                        saveValue("buvid", aes);
                    }
                } else {
                    buvid = AESUtils.getInstance(SECRET_KEY).decrypt(buvid);
                }
            }
            rtn = buvid;
        } else {
            if (mContext == null)
                return "";
            String _buvid = null;
            try {
                _buvid = EnvironmentManager.getInstance().getBuvid();
            } catch (Throwable e) {

            }
            if (!TextUtils.isEmpty(_buvid) && !_buvid.equals(buvid)) {
                buvid = _buvid;
                String aes = AESUtils.getInstance(SECRET_KEY).encrypt(_buvid);
                if (!TextUtils.isEmpty(aes)) {
                    saveValue("buvid", aes);
                }
            }
            rtn = _buvid;
        }
        return rtn;
    }

    public String getWifiMac(ValueType type) {
        // CACHE tries memory, then decrypts the "mac" preference, then reads the device and stores
        // the encrypted result; since the reader returns the placeholder rather than empty, the
        // placeholder can be stored and reused too.
        if (!isAfterPrivacyPolicy || AttriBlackHelper.isAttriInBlack(105) || type == null) {
            return "";
        }
        String rtn = null;

        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(mac)) {
                String _mac = mSp.getString("mac", null);
                if (TextUtils.isEmpty(_mac)) {
                    mac = getWifiMac();
                    String aes = AESUtils.getInstance(SECRET_KEY).encrypt(mac);
                    if (!TextUtils.isEmpty(aes)) {
                        saveValue("mac", aes);
                    }
                } else {
                    mac = AESUtils.getInstance(SECRET_KEY).decrypt(_mac);
                }
            }
            rtn = mac;
        } else {
            // A fresh read replaces memory and storage only when it is non-empty and differs from
            // the cached MAC.
            String _mac = getWifiMac();
            if (!TextUtils.isEmpty(_mac) && !_mac.equals(mac)) {
                mac = _mac;
                String aes = AESUtils.getInstance(SECRET_KEY).encrypt(_mac);
                if (!TextUtils.isEmpty(aes)) {
                    saveValue("mac", aes);
                }
            }
            rtn = _mac;
        }
        return rtn;
    }

    public String getAndroId(ValueType type) {
        // Same three-step CACHE flow as the MAC getter, under preference key "androidID"; other
        // types refresh on a non-empty change and return the fresh value.
        if(!isAfterPrivacyPolicy || AttriBlackHelper.isAttriInBlack(106) || type == null){
            return "";
        }
        String rtn = null;
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(androidID)) {
                String _androidID = mSp.getString("androidID", null);
                if (TextUtils.isEmpty(_androidID)) {
                    androidID = getAndroId();
                    String aes = AESUtils.getInstance(SECRET_KEY).encrypt(androidID);
                    if (!TextUtils.isEmpty(aes)) {
                        saveValue("androidID", aes);
                    }
                } else {
                    androidID = AESUtils.getInstance(SECRET_KEY).decrypt(_androidID);
                }
            }
            rtn = androidID;
        } else {
            String _androidID = getAndroId();
            if (!TextUtils.isEmpty(_androidID) && !_androidID.equals(androidID)) {
                androidID = _androidID;
                String aes = AESUtils.getInstance(SECRET_KEY).encrypt(androidID);
                if (!TextUtils.isEmpty(aes)) {
                    saveValue("androidID", aes);
                }
            }
            rtn = _androidID;
        }
        return rtn;
    }

    public String getOaid() {
        // Not consent-gated, and it never starts a lookup itself: it returns "" until the
        // asynchronous getOaid(callback) has succeeded in this or an earlier run.
        if(AttriBlackHelper.isAttriInBlack(107)){
            return "";
        }

        if(TextUtils.isEmpty(oaid)) {
            String _oaid = mSp.getString("oaid", "");
            if(!TextUtils.isEmpty(_oaid)) {
                oaid = AESUtils.getInstance(SECRET_KEY).decrypt(_oaid);
            }
        }
        return oaid;
    }

    /**
     * 异步获取 oaid，结果加密缓存
     */
    public void getOaid(final OAidCallBack callback) {
        // Any of these conditions answers the callback at once with "" and a cost of 0, so callers
        // get exactly one callback whatever the outcome.
        if(AttriBlackHelper.isAttriInBlack(107) || mContext == null || !initOaid || !isOaidAarExists()) {
            if(callback != null) {
                callback.onResult("", 0);
            }
            return;
        }
        long start = System.nanoTime();
        try {
            // The start time is taken again after init, so the cost reported on failure covers
            // only the getIds call, not library setup.
            IdsManager.getInstance(mContext).init();
            start = System.nanoTime();
            IdsManager.getInstance(mContext).getIds(mContext, new OaidCallback() {
                @Override
                public void onResult(int code, String msg, String oaid, long cost) {
                    // Only a non-empty id is cached and stored encrypted; when no udid2 is stored
                    // yet, one is calculated right after the id arrives.
                    if (!TextUtils.isEmpty(oaid)) {
                        DeviceUtil.this.oaid = oaid;
                        String rsOaid = AESUtils.getInstance(SECRET_KEY).encrypt(oaid);
                        if (!TextUtils.isEmpty(rsOaid)) {
                            saveValue("oaid", rsOaid);
                        }
                        String _udid2 = mSp.getString("udid2", null);
                        if (TextUtils.isEmpty(_udid2)) {
                            Udid2.calculateAtLocal();
                        }
                    }
                    if(callback != null) {
                        // A null id from the library is passed on as "", so callback code never
                        // sees null.
                        callback.onResult(oaid != null ? oaid : "", cost);
                    }
                }
            });
        } catch (Throwable e) {
            if(callback != null) {
                long cost = System.nanoTime() - start;
                callback.onResult("", cost);
            }
        }
    }

    private boolean isOaidAarExists() {
        // Both classes are looked up by name so that a build without the OAID library returns
        // false here instead of failing inside getOaid.
        try {
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Class.forName("com.base.oaid.IdsManager");
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    public String getNetworkType(ValueType type) {
        // Consent-gated. CACHE keeps the first non-empty result for the process in memory only;
        // other types read afresh and update memory unless the read was "N/A".
        if(!isAfterPrivacyPolicy || AttriBlackHelper.isAttriInBlack(111) || type == null){
            return "";
        }
        String rtn = "N/A";

        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(networkType)) {
                networkType = getNetworkType();
            }
            rtn = networkType;
        } else {
            String _networkType = getNetworkType();
            if(!"N/A".equals(_networkType)) {
                if(!_networkType.equals(networkType)) {
                    networkType = _networkType;
                }
            }
            rtn = _networkType;
        }
        return rtn;
    }

    private String getNetworkType() {
        // Codes: "0" airplane mode, "1" WiFi, "2", "3" or "4" for the cellular generation, "N/A"
        // when unknown. On API 29 and above any cellular transport is reported as "4".
        String rtn = "N/A";
        if (AttriBlackHelper.isAttriInBlack(111)) {
            return "";
        }
        try {
            if (!DeviceHelper.checkHasPermission(mContext, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return "N/A";
            }

            // 飞行模式
            if (isAirplaneModeOn()) {
                // Airplane mode is checked before connectivity, so it reports "0" even when WiFi
                // is connected in airplane mode.
                return "0";
            }

            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "N/A";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Network currentNetwork = cm.getActiveNetwork();
                if (currentNetwork != null) {
                    NetworkCapabilities capabilities = cm.getNetworkCapabilities(currentNetwork);
                    if (capabilities != null) {
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            rtn = DeviceUtil.TRUE;
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            rtn = "4";
                        }
                    }
                }
            } else {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // Below API 29, WiFi in CONNECTED or CONNECTING state counts as WiFi; otherwise
                // the telephony network type picks the generation, which needs READ_PHONE_STATE.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    boolean isWiFiOn = false;
                    if (wifiInfo != null) {
                        NetworkInfo.State state = wifiInfo.getState();
                        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                            isWiFiOn = true;
                        }
                    }
                    if (isWiFiOn) {
                        // WiFi
                        rtn = DeviceUtil.TRUE;
                    } else {
                        if (!DeviceHelper.checkHasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                            return "N/A";
                        }
                        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                        if (tm == null) {
                            return "N/A";
                        }
                        int dataNetworkType = tm.getNetworkType();
                        // For example HSPAP maps to "3" and LTE to "4"; any type not listed,
                        // including unknown, gives "N/A".
                        switch (dataNetworkType) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                rtn = "2";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                rtn = "3";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                rtn = "4";
                                break;
                            default:
                                rtn = "N/A";
                                break;
                        }
                    }
                }
            }
        } catch (Throwable e) {

        }
        return rtn;
    }

    /**
     * 网络能力：0 飞行模式，1 WiFi，2 蜂窝网络
     */
    private String getNetworkCapabilities() {
        // Coarser than getNetworkType: the answer is only "0", "1", "2" or "N/A", and a blocked
        // code 111 yields "N/A" rather than "".
        try {
            if (AttriBlackHelper.isAttriInBlack(111)) {
                return "N/A";
            }
            if (!DeviceHelper.checkHasPermission(mContext, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return "N/A";
            }
            if (isAirplaneModeOn()) {
                return "0";
            }
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "N/A";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Network currentNetwork = cm.getActiveNetwork();
                if (currentNetwork != null) {
                    NetworkCapabilities capabilities = cm.getNetworkCapabilities(currentNetwork);
                    if (capabilities != null) {
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return "1";
                        }
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            return "2";
                        }
                    }
                }
                return "N/A";
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null) {
                    NetworkInfo.State state = wifiInfo.getState();
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        return "1";
                    }
                }
                if (!DeviceHelper.checkHasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                    return "N/A";
                }
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    return "N/A";
                }
                // Any telephony network type above 0 counts as cellular, since 0 is
                // NETWORK_TYPE_UNKNOWN.
                if (tm.getNetworkType() > 0) {
                    return "2";
                }
            }
        } catch (Throwable e) {

        }
        return "N/A";
    }

    /**
     * 网络能力，有效值最多缓存 60 秒
     */
    public String getNetworkCapability() {
        // A valid value is reused for 60 seconds: read "1" at t = 0, a call at t = 30 s returns
        // "1", a call at t = 61 s reads again. Empty or "N/A" is re-read on every call.
        if (!TextUtils.isEmpty(networkCapability) && !"N/A".equals(networkCapability)) {
            if (System.currentTimeMillis() - lastTimeStamp > 60000L) {
                networkCapability = getNetworkCapabilities();
                lastTimeStamp = System.currentTimeMillis();
            }
        } else {
            networkCapability = getNetworkCapabilities();
            lastTimeStamp = System.currentTimeMillis();
        }
        return networkCapability;
    }

    private boolean isAirplaneModeOn() {
        // Below API 17 airplane mode is reported as off, because Settings.Global is used for the
        // lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || mContext == null) {
            return false;
        }
        return Settings.Global.getInt(mContext.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public String getNetworkOperator(ValueType type) {
        // Not consent-gated; CACHE keeps the first value in memory only, and other types update it
        // only on a non-empty change.
        if(AttriBlackHelper.isAttriInBlack(112) || type == null){
            return "";
        }
        String rtn = null;
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(networkOperator)) {
                networkOperator = getNetworkOperator();
            }
            rtn = networkOperator;
        } else {
            String _netro = getNetworkOperator();
            if(!TextUtils.isEmpty(_netro)) {
                if(!_netro.equals(networkOperator)) {
                    networkOperator = _netro;
                }
            }
            rtn = _netro;
        }
        return rtn;
    }

    private String getNetworkOperator() {
        // Returns "unknown" when there is no telephony service or the call throws; the platform
        // can also return an empty name, for example with no network registered.
        if (AttriBlackHelper.isAttriInBlack(112)) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                return manager.getNetworkOperatorName();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    public String getSimOperatorName(ValueType type) {
        // Consent-gated, unlike the network operator getter; the value is cached in memory only.
        if(!isAfterPrivacyPolicy || AttriBlackHelper.isAttriInBlack(225) || type == null){
            return "";
        }
        String rtn;
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(simOperator)) {
                simOperator = getSimOperatorName();
            }
            rtn = simOperator;
        } else {
            String _sim = getSimOperatorName();
            if(!TextUtils.isEmpty(_sim) && !_sim.equals(simOperator)) {
                simOperator = _sim;
            }
            rtn = _sim;
        }
        return rtn;
    }

    private String getSimOperatorName() {
        try {
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                return manager.getSimOperatorName();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    public String getCPU_ABIS(ValueType type) {
        // CACHE tries memory, then the "cpuAbis" preference, then Build, storing only non-empty
        // text; other types store on any change.
        if(AttriBlackHelper.isAttriInBlack(113) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(cpuAbis)) {
                cpuAbis = mSp.getString("cpuAbis", null);
                if(TextUtils.isEmpty(cpuAbis)) {
                    cpuAbis = getCPU_ABIS();
                    if(!TextUtils.isEmpty(cpuAbis)) {
                        saveValue("cpuAbis", cpuAbis);
                    }
                }
            }
            rtn = cpuAbis;
        } else {
            String _cpu = getCPU_ABIS();
            if(!_cpu.equals(cpuAbis)) {
                cpuAbis = _cpu;
                saveValue("cpuAbis", _cpu);
            }
            rtn = _cpu;
        }
        return rtn;
    }

    public String getUserAgent(ValueType type) {
        // Memory-only cache; a fresh "unknown" does not replace a cached agent but is still
        // returned.
        if(AttriBlackHelper.isAttriInBlack(195) || type == null){
            return "";
        }
        String rtn;
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(userAgent)) {
                userAgent = getUserAgent();
            }
            rtn = userAgent;
        } else {
            String _ua = getUserAgent();
            if(!"unknown".equals(_ua) && !_ua.equals(userAgent)) {
                userAgent = _ua;
            }
            rtn = _ua;
        }
        return rtn;
    }

    private String getUserAgent() {
        // If getDefaultUserAgent throws, str stays "unknown", which is non-empty, so the
        // http.agent fallback is used only when the WebView call returned empty text.
        String str = "unknown";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    str = WebSettings.getDefaultUserAgent(mContext);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(str)) {
                return System.getProperty("http.agent");
            }
            return str;
        } catch (Throwable e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * 获取CPU_ABI
     */
    private String getCPU_ABIS() {
        // API 21 and above gives bracketed text such as "[arm64-v8a, armeabi-v7a]"; older versions
        // give "CPU_ABI,CPU_ABI2". isEmu and isSimulator search this text for "x86" and "arm".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Arrays.toString(Build.SUPPORTED_ABIS);
        } else {
            return Build.CPU_ABI + "," + Build.CPU_ABI2;
        }
    }

    public String getOsVer(ValueType type) {
        // Build.VERSION.RELEASE cannot change while the process runs, so both modes return the
        // same text; it is cached in memory only.
        if(AttriBlackHelper.isAttriInBlack(127) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(osVer)) {
                osVer = Build.VERSION.RELEASE;
            }
            rtn = osVer;
        } else {
            String _osVer = Build.VERSION.RELEASE;
            if(!TextUtils.isEmpty(_osVer)) {
                if(!_osVer.equals(osVer)) {
                    osVer = _osVer;
                }
            }
            rtn = _osVer;
        }
        return rtn;
    }

    public String getModel(ValueType type) {
        // CACHE prefers the "model" preference over Build.MODEL, so a value stored earlier wins
        // over the current build value until a non-CACHE call replaces it.
        if(AttriBlackHelper.isAttriInBlack(108) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(model)) {
                model = mSp.getString("model", null);
                if(TextUtils.isEmpty(model)) {
                    model = Build.MODEL;
                    if(!TextUtils.isEmpty(model)) {
                        saveValue("model", model);
                    }
                }
            }
            rtn = model;
        } else {
            String _model = Build.MODEL;
            if(!TextUtils.isEmpty(_model)) {
                if(!_model.equals(model)) {
                    model = _model;
                    saveValue("model", model);
                }
            }
            rtn = _model;
        }
        return rtn;
    }

    public String getBrand(ValueType type) {
        // Same flow as getModel under key "brand"; isEmu and isSimulator depend on it.
        if(AttriBlackHelper.isAttriInBlack(109) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(brand)) {
                brand = mSp.getString("brand", null);
                if(TextUtils.isEmpty(brand)) {
                    brand = Build.BRAND;
                    if(!TextUtils.isEmpty(brand)) {
                        saveValue("brand", brand);
                    }
                }
            }
            rtn = brand;
        } else {
            String _brand = Build.BRAND;
            if(!TextUtils.isEmpty(_brand)) {
                if(!_brand.equals(brand)) {
                    brand = _brand;
                    saveValue("brand", brand);
                }
            }
            rtn = _brand;
        }
        return rtn;
    }

    public String getIsRoot(ValueType type) {
        // "1" or "0", cached in memory only; report switches always use REAL_TIME so they see the
        // current state.
        if(AttriBlackHelper.isAttriInBlack(114) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(isRoot)) {
                isRoot = getIsRoot();
            }
            rtn = isRoot;
        } else {
            String _root = getIsRoot();
            if(_root != null) {
                if(!_root.equals(isRoot)) {
                    isRoot = _root;
                }
            }
            rtn = _root;
        }
        return rtn;
    }

    // su命令
    private String getIsRoot() {
        // Root is reported only when su exists and DeviceHelper.isExecutable accepts it, at one of
        // two fixed paths; any failure counts as not rooted.
        try {
            File file = new File("/system/bin/su");
            if (file.exists()) {
                if (DeviceHelper.isExecutable("/system/bin/su")) {
                    return TRUE;
                }
            }
            file = new File("/system/xbin/su");
            if (file.exists()) {
                if (DeviceHelper.isExecutable("/system/xbin/su")) {
                    return TRUE;
                }
            }
        } catch (Throwable e) {

        }
        return "0";
    }

    public String getOsName() {
        // Fixed text, blocked only by code 149.
        if(AttriBlackHelper.isAttriInBlack(149)){
            return "";
        }
        return "android";
    }

    public String getOs(ValueType type) {
        // Fixed platform code "2", blocked only by code 216.
        if(AttriBlackHelper.isAttriInBlack(216) || type == null){
            return "";
        }
        return "2";
    }

    public String getOsApi(ValueType type) {
        // CACHE and RUN_TIME compute once per process and store it, but never read the preference
        // back; any other type re-reads and stores on change.
        if(AttriBlackHelper.isAttriInBlack(212) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type) || ValueType.RUN_TIME.equals(type)) {
            if(TextUtils.isEmpty(osApi)) {
                osApi = String.valueOf(Build.VERSION.SDK_INT);
                saveValue("osApi", osApi);
            }
            rtn = osApi;
        } else {
            String _api = String.valueOf(Build.VERSION.SDK_INT);
            if(!TextUtils.isEmpty(_api)) {
                if(!_api.equals(osApi)) {
                    osApi = _api;
                    saveValue("osApi", _api);
                }
            }
            rtn = _api;
        }
        return rtn;
    }

    public String getSysTime(ValueType type) {
        // Current wall-clock millis as text; ignores caching entirely.
        if (AttriBlackHelper.isAttriInBlack(201) || type == null) {
            return "";
        }
        return String.valueOf(System.currentTimeMillis());
    }

    public String getBuildTime(ValueType type) {
        // Build.TIME in millis as text, cached in memory only.
        if(AttriBlackHelper.isAttriInBlack(211) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(buildTime)) {
                String _time = String.valueOf(Build.TIME);
                buildTime = _time;
            }
            rtn = buildTime;
        } else {
            String _time = String.valueOf(Build.TIME);
            if(!TextUtils.isEmpty(_time)) {
                if(!_time.equals(buildTime)) {
                    buildTime = _time;
                }
            }
            rtn = _time;
        }
        return rtn;
    }

    public String getUid(ValueType type) {
        // Linux uid of this process; CACHE computes it once, other types overwrite it each call.
        if(AttriBlackHelper.isAttriInBlack(166) || type == null){
            return "";
        }
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(uid)) {
                uid = String.valueOf(android.os.Process.myUid());
            }
        } else {
            uid = String.valueOf(android.os.Process.myUid());
        }
        return uid;
    }

    public String getCameraPixel(ValueType type) {
        // CACHE tries memory, then the "cameraPixel" preference, then the camera, storing only
        // non-empty text; other types store only a non-empty change.
        if(AttriBlackHelper.isAttriInBlack(155) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(cameraPixel)) {
                cameraPixel = mSp.getString("cameraPixel", null);
                if(TextUtils.isEmpty(cameraPixel)) {
                    cameraPixel = getCameraPixel();
                    if(!TextUtils.isEmpty(cameraPixel)) {
                        saveValue("cameraPixel", cameraPixel);
                    }
                }
            }
            rtn = cameraPixel;
        } else {
            String _pixel = getCameraPixel();
            if(!TextUtils.isEmpty(_pixel)) {
                if(!_pixel.equals(cameraPixel)) {
                    cameraPixel = _pixel;
                    saveValue("cameraPixel", _pixel);
                }
            }
            rtn = _pixel;
        }
        return rtn;
    }

    /**
     * 后摄 JPEG 输出的第一个尺寸，camera2 无结果时回退到旧 Camera API
     */
    private String getCameraPixel() {
        // camera2 is queried for camera id "0" only; a throw returns "" at once without trying the
        // legacy API, while a null stream map falls through to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (cameraManager == null && mContext != null) {
                cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            }
            try {
                StreamConfigurationMap map = cameraManager.getCameraCharacteristics("0")
                        .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map != null) {
                    Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
                    // For example a first JPEG size of 4000 by 3000 gives "4000x3000".
                    return sizes[0].getWidth() + "x" + sizes[0].getHeight();
                }
            } catch (Throwable e) {
                return "";
            }
        }
        Camera camera = null;
        try {
            // Opening the default camera can fail when another app holds it; the failure is
            // ignored, "" is returned, and the finally block releases the camera if it was opened.
            camera = Camera.open();
            List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
            if (sizes != null && sizes.size() > 0) {
                // DeviceHelper.restSize is given the list and its first width before the first
                // entry is read, so the reported size is taken from the list after that call.
                DeviceHelper.restSize(sizes, sizes.get(0).width);
                return sizes.get(0).width + "x" + sizes.get(0).height;
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return "";
    }

    public String getCameraZoom(ValueType type) {
        // Same storage flow as getCameraPixel under key "cameraZoom".
        if(AttriBlackHelper.isAttriInBlack(168) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(cameraZoom)) {
                cameraZoom = mSp.getString("cameraZoom", "");
                if(TextUtils.isEmpty(cameraZoom)) {
                    cameraZoom = getCameraZoom();
                    if(!TextUtils.isEmpty(cameraZoom)) {
                        saveValue("cameraZoom", cameraZoom);
                    }
                }
            }
            rtn = cameraZoom;
        } else {
            String _zoom = getCameraZoom();
            if(!TextUtils.isEmpty(_zoom)) {
                if(!_zoom.equals(cameraZoom)) {
                    cameraZoom = _zoom;
                    saveValue("cameraZoom", _zoom);
                }
            }
            rtn = _zoom;
        }
        return rtn;
    }

    /**
     * camera2 取第一个焦距，旧 API 取最大变焦倍数
     */
    private String getCameraZoom() {
        // On camera2 the first focal length is returned as text, for example 4.25 gives "4.25";
        // any failure gives "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (cameraManager == null && mContext != null) {
                cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            }
            try {
                return "" + cameraManager.getCameraCharacteristics("0")
                        .get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)[0];
            } catch (Throwable e) {
                return "";
            }
        }
        List<Integer> ratios = getAllZoomRatio();
        if (ratios == null) {
            return "unknown";
        }
        // Legacy zoom ratios are in hundredths, and the last is the largest: 800 becomes 8.0 and
        // is rounded to "8". No ratios gives "unknown".
        return "" + Math.round(ratios.get(ratios.size() - 1) / 100.0F);
    }

    private List<Integer> getAllZoomRatio() {
        // Returns null when zoom is unsupported or the camera cannot be opened; the camera is
        // always released in finally once opened.
        List<Integer> ratios = null;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                ratios = parameters.getZoomRatios();
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return ratios;
    }

    public String getLang(ValueType type) {
        // Memory-only cache; fresh values replace it only when non-empty.
        if(AttriBlackHelper.isAttriInBlack(172) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(lang)) {
                lang = getLang();
            }
            rtn = lang;
        } else {
            String _lang = getLang();
            if(!TextUtils.isEmpty(_lang)) {
                if(!_lang.equals(lang)) {
                    lang = _lang;
                }
            }
            rtn = _lang;
        }
        return rtn;
    }

    private String getLang() {
        try {
            // Language code in upper case, for example "en" becomes "EN"; any failure gives "".
            return mContext.getResources().getConfiguration().locale.getLanguage().toUpperCase();
        } catch (Throwable e) {
            // ignore
        }
        return "";
    }

    public String getTimeZone(ValueType type) {
        // Memory-only cache of the default time zone text.
        if(AttriBlackHelper.isAttriInBlack(171) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(timeZone)) {
                timeZone = getTimeZone();
            }
            rtn = timeZone;
        } else {
            String _timeZone = getTimeZone();
            if(_timeZone != null) {
                if(!_timeZone.equals(timeZone)) {
                    timeZone = _timeZone;
                }
            }
            rtn = _timeZone;
        }
        return rtn;
    }

    private String getTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        // Short display name, then the literal " TimeZone id :", then the id, for example "GMT
        // TimeZone id :GMT".
        return timeZone.getDisplayName(false, TimeZone.SHORT) + " TimeZone id :" + timeZone.getID();
    }

    public int getCameraNum(ValueType type) {
        // Zero counts as unknown, so CACHE falls back to the stored int and then to the platform
        // count; other types always read and store.
        if(AttriBlackHelper.isAttriInBlack(154) || type == null){
            return 0;
        }
        if (ValueType.CACHE.equals(type)) {
            if (cameraNum == 0) {
                cameraNum = mSp.getInt("cameraNum", 0);
                if(cameraNum == 0) {
                    cameraNum= Camera.getNumberOfCameras();
                    saveValue("cameraNum", cameraNum);
                }
            }
        } else {
            cameraNum= Camera.getNumberOfCameras();
            saveValue("cameraNum", cameraNum);
        }
        return cameraNum;
    }

    public long getCpuFreq(ValueType type) {
        // The frequency text from sysfs is parsed as a long, for example "1804800" gives 1804800;
        // a read that returns "unknown" fails to parse, the error is caught, and 0 is returned.
        if(AttriBlackHelper.isAttriInBlack(141) || type == null){
            return 0;
        }
        if (ValueType.CACHE.equals(type)) {
            if(cpuFreq == 0) {
                cpuFreq = mSp.getLong("cpuFreq", 0);
                if(cpuFreq == 0) {
                    String cpuInfo = getCurCpuFreq();
                    if(!TextUtils.isEmpty(cpuInfo)) {
                        try {
                            cpuFreq = Long.parseLong(cpuInfo);
                            saveValue("cpuFreq", cpuFreq);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return cpuFreq;
        } else {
            String cpuInfo = getCurCpuFreq();
            if(!TextUtils.isEmpty(cpuInfo)) {
                try {
                    long _cpuFreq = Long.parseLong(cpuInfo);
                    if(_cpuFreq > 0) {
                        if(_cpuFreq != cpuFreq) {
                            cpuFreq = _cpuFreq;
                            saveValue("cpuFreq", _cpuFreq);
                        }
                    }
                    return _cpuFreq;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    private String getCurCpuFreq() {
        // Returns "unknown" on IOException; only the first line of the file is read, trimmed.
        String result = "unknown";
        BufferedReader br = null;
        FileReader fr = null;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            br = new BufferedReader(fr);
            result = br.readLine().trim();
        } catch (IOException e) {
            // ignore
        } finally {
            IOUtil.close(br);
            IOUtil.close(fr);
        }
        return result;
    }

    public String getCpuVendor(ValueType type) {
        // Vendor names come from /proc/cpuinfo and are stored encrypted under "cpuVendor"; other
        // types store on a non-empty change.
        if(AttriBlackHelper.isAttriInBlack(142) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(cpuVendor)) {
                cpuVendor = mSp.getString("cpuVendor", null);
                if(TextUtils.isEmpty(cpuVendor)) {
                    cpuVendor = getCPUInfo("cpuVendor");
                    String aes = AESUtils.getInstance(SECRET_KEY).encrypt(cpuVendor);
                    if(!TextUtils.isEmpty(aes)) {
                        saveValue("cpuVendor", aes);
                    }
                } else {
                    cpuVendor = AESUtils.getInstance(SECRET_KEY).decrypt(cpuVendor);
                }
            }
            rtn = cpuVendor;
        } else {
            String _cpuVendor = getCPUInfo("cpuVendor");
            if(!TextUtils.isEmpty(_cpuVendor)) {
                if(!_cpuVendor.equals(cpuVendor)) {
                    cpuVendor = _cpuVendor;
                    String aes = AESUtils.getInstance(SECRET_KEY).encrypt(cpuVendor);
                    if(!TextUtils.isEmpty(aes)) {
                        saveValue("cpuVendor", aes);
                    }
                }
            }
            rtn = _cpuVendor;
        }
        return rtn;
    }

    public String getCpuModel(ValueType type) {
        // Same encrypted flow as getCpuVendor under key "cpuModel".
        if(AttriBlackHelper.isAttriInBlack(133) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(cpuModel)) {
                cpuModel = mSp.getString("cpuModel", null);
                if(TextUtils.isEmpty(cpuModel)) {
                    cpuModel = getCPUInfo("cpuModel");
                    String aes = AESUtils.getInstance(SECRET_KEY).encrypt(cpuModel);
                    if(!TextUtils.isEmpty(aes)) {
                        saveValue("cpuModel", aes);
                    }
                } else {
                    cpuModel = AESUtils.getInstance(SECRET_KEY).decrypt(cpuModel);
                }
            }
            rtn = cpuModel;
        } else {
            String _cpuModel = getCPUInfo("cpuModel");
            if(!TextUtils.isEmpty(_cpuModel)) {
                if(!_cpuModel.equals(cpuModel)) {
                    cpuModel = _cpuModel;
                    String aes = AESUtils.getInstance(SECRET_KEY).encrypt(cpuModel);
                    if(!TextUtils.isEmpty(aes)) {
                        saveValue("cpuModel", aes);
                    }
                }
            }
            rtn = _cpuModel;
        }
        return rtn;
    }

    public int getCpuCount(ValueType type) {
        // Zero means unknown for CACHE; other types store on a positive change.
        if(AttriBlackHelper.isAttriInBlack(129) || type == null){
            return 0;
        }
        int rtn = 0;
        if (ValueType.CACHE.equals(type)) {
            if(cpuCount == 0) {
                cpuCount = mSp.getInt("cpuCount", 0);
                if(cpuCount == 0) {
                    cpuCount = Runtime.getRuntime().availableProcessors();
                    saveValue("cpuCount", cpuCount);
                }
            }
            rtn = cpuCount;
        } else {
            int _cpu = Runtime.getRuntime().availableProcessors();
            if(_cpu > 0) {
                if(_cpu != cpuCount) {
                    cpuCount = _cpu;
                    saveValue("cpuCount", _cpu);
                }
            }
            rtn = _cpu;
        }
        return rtn;
    }

    /**
     * 从 /proc/cpuinfo 读取 CPU 型号（cpuModel）或厂商（cpuVendor）
     */
    public String getCPUInfo(String source) {
        // Looks at the first line whose key contains "Processor" (case-sensitive) for the model or
        // "implementer" for the vendor. Splitting on ":" keeps only the text before any second
        // colon; an unknown source or no match gives "".
        try {
            String[] lines = read("/proc/cpuinfo").split("\n");
            for (int i = 0; i < lines.length; i++) {
                String[] pair = lines[i].split(":");
                if (pair.length >= 2) {
                    String key = pair[0].trim();
                    String value = pair[1].trim();
                    if (source.equals("cpuModel") && key.contains("Processor")) {
                        return value;
                    }
                    if (source.equals("cpuVendor") && key.contains("implementer")) {
                        // For example "CPU implementer : 0x41" gives key "CPU implementer" and
                        // value "0x41", which decodeVendor turns into a name.
                        return decodeVendor(value);
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        return "";
    }

    private String read(String path) {
        // Lines are joined with "\n" and trimmed; the first readLine result is appended unchecked,
        // so an empty file yields the text "null".
        try {
            StringBuilder builder = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(path));
            builder.append(br.readLine());
            String line;
            while ((line = br.readLine()) != null) {
                builder.append('\n').append(line);
            }
            br.close();
            return builder.toString().trim();
        } catch (Throwable e) {
            return "";
        }
    }

    private String decodeVendor(String value) {
        String rtn = "";
        // Matching is on the lower-cased value, so "0X41" and "0x41" give the same name; unlisted
        // codes give "".
        switch (value.toLowerCase()) {
            case "0x41":
                rtn = "ARM";
                break;
            case "0x69":
                rtn = "Intel";
                break;
            case "0x4d":
                rtn = "Moto";
                break;
            case "0x51":
                rtn = "Qualcomm";
                break;
            case "0x56":
                rtn = "Marvell";
                break;
            case "0x44":
                rtn = "DEC";
                break;
        }
        return rtn;
    }

    public String getHardwareId() {
        // Not consent-gated itself, but its MAC and ANDROID_ID sources return "" before consent,
        // so before consent a real device can only get the OAID or DRM form.
        if (AttriBlackHelper.isAttriInBlack(239)) {
            return STRING_NULL_VALUE;
        }

        // Once any id is found it is stored and memoised, so a later OAID does not change an id
        // first made from another source.
        if(!TextUtils.isEmpty(hwId)) {
            return hwId;
        }

        hwId = mSp.getString(KEY_HARDWARE_ID, STRING_NULL_VALUE);
        if (!TextUtils.isEmpty(hwId)) {
            return hwId;
        }

        StringBuffer hardwareId = new StringBuffer();
        try {
            // 判断是否模拟器
            if (isEmu()) {
                // 模拟器使用 mac 的 md5
                hardwareId.append("E");
                // On an emulator the only source is a valid MAC, giving "EA" plus its MD5;
                // otherwise "" is returned and nothing is stored, so the next call retries.
                String mac = getWifiMac(ValueType.CACHE);
                if (isValidMac(mac)) {
                    hardwareId.append("A").append(DigestUtils.md5(mac));
                    saveValue(KEY_HARDWARE_ID, hardwareId.toString());
                    hwId = hardwareId.toString();
                    return hardwareId.toString();
                }
            } else {
                // 真机依次尝试 oaid、mac、drm、androidId 的 md5
                hardwareId.append("R");
                // A real device tries OAID, MAC, DRM id and ANDROID_ID in that order, tagging them
                // "A" to "D": with no OAID but a valid MAC the id is "RB" plus the MD5 of the MAC.
                String oaid = getOaid();
                if (!TextUtils.isEmpty(oaid)) {
                    hardwareId.append("A").append(DigestUtils.md5(oaid));
                    saveValue(KEY_HARDWARE_ID, hardwareId.toString());
                    hwId = hardwareId.toString();
                    return hardwareId.toString();
                }

                String mac = getWifiMac(ValueType.CACHE);
                if (isValidMac(mac)) {
                    hardwareId.append("B").append(DigestUtils.md5(mac));
                    saveValue(KEY_HARDWARE_ID, hardwareId.toString());
                    hwId = hardwareId.toString();
                    return hardwareId.toString();
                }
                String drm = getMediaDrm();
                if (!TextUtils.isEmpty(drm)) {
                    hardwareId.append("C").append(DigestUtils.md5(drm));
                    saveValue(KEY_HARDWARE_ID, hardwareId.toString());
                    hwId = hardwareId.toString();
                    return hardwareId.toString();
                }
                String ab = getAndroId(ValueType.CACHE);

                if(!TextUtils.isEmpty(ab)){
                    hardwareId.append("D").append(DigestUtils.md5(ab));
                    saveValue(KEY_HARDWARE_ID, hardwareId.toString());
                    hwId = hardwareId.toString();
                    return hardwareId.toString();
                }
            }
        } catch (Throwable e) {

        }
        return STRING_NULL_VALUE;
    }

    public boolean isHarmonyOs() {
        if (AttriBlackHelper.isAttriInBlack(241)) {
            return false;
        }
        try {
            // A vendor build class is loaded by name and its static getOsBrand called by
            // reflection; a match with the literal, ignoring case, means true, and any missing
            // class or method means false.
            Class<?> cz = Class.forName("com.huawei.system.BuildEx");
            Object o = cz.getMethod("getOsBrand").invoke(cz);
            if(o == null) {
                return false;
            }
            return "Harmony".equalsIgnoreCase(o.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    public String getHarmonyVersion() {
        // Reads one system property through the hidden SystemProperties.get(String) by reflection;
        // empty or failing reads give "".
        try {
            if(AttriBlackHelper.isAttriInBlack(242)){
                return STRING_NULL_VALUE;
            }
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getHmOsVersion = classType.getDeclaredMethod("get", String.class);
            String result = (String) getHmOsVersion.invoke(classType, "hw_sc.build.platform.version");
            if (TextUtils.isEmpty(result)) {
                return STRING_NULL_VALUE;
            }
            return result;
        } catch (Throwable e) {
            return STRING_NULL_VALUE;
        }
    }

    private boolean isValidMac(String mac) {
        try {
            // Comparison is exact, and getWifiMac formats in upper case, so its placeholder output
            // matches the list entry and is rejected.
            if (!TextUtils.isEmpty(mac) && !Arrays.asList(INVALID_MAC).contains(mac)) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    public String getMediaDrm() {
        // Requires API 18 or above (greater than JELLY_BEAN_MR1); the device unique id bytes
        // become text such as "[12, -3, 40]", and any failure gives "".
        if (AttriBlackHelper.isAttriInBlack(240)) {
            return STRING_NULL_VALUE;
        }
        // API 18 以后才可用
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
            MediaDrm md = null;
            try {
                md = new MediaDrm(WIDEVINE_UUID);
                byte[] wvAry = md.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                if (wvAry.length > 0) {
                    return Arrays.toString(wvAry);
                } else {
                    return "";
                }
            } catch (Throwable e) {
            } finally {
                // The DRM session is released in every path once created, including after an
                // exception.
                if (md != null) {
                    md.release();
                }
            }
        }
        return STRING_NULL_VALUE;
    }

    public String getEmu(ValueType type) {
        // CACHE keeps the first feature string in memory; other types always overwrite it, with no
        // preference storage.
        if (AttriBlackHelper.isAttriInBlack(136) || type == null) {
            return "";
        }
        String rst = "";
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(emu)) {
                emu = getEmu();
            }
            rst = emu;
        } else {
            String ret = getEmu();
            emu = ret;
            rst = ret;
        }
        return rst;
    }

    public boolean isEmu() {
        // Returns true when the ABI list holds both "x86" and "arm", or when brand, model or
        // fingerprint is empty; otherwise false only if the fingerprint starts with the brand and
        // contains the model. For example brand "abc", model "X1" and fingerprint "abc/x1/X1:..."
        // give false.
        if(AttriBlackHelper.isAttriInBlack(136)){
            return false;
        }
        String abis = getCPU_ABIS(ValueType.CACHE);
        if (abis.contains("x86") && abis.contains("arm")) {
            return true;
        }

        String model = getModel(ValueType.CACHE);
        String brand = getBrand(ValueType.CACHE);
        String fingerprint = getFingerprint(ValueType.CACHE);
        if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(fingerprint)
                && !TextUtils.isEmpty(model)) {
            if (fingerprint.startsWith(brand)
                    && fingerprint.contains(model)) {
                return false;
            }
            return true;
        }
        return true;
    }

    public boolean isSimulator() {
        // A looser test than isEmu, used by the report switches: true only for the mixed ABI list
        // or the one lower-cased brand literal below.
        if(AttriBlackHelper.isAttriInBlack(136)){
            return false;
        }
        String abis = getCPU_ABIS(ValueType.CACHE);
        if (abis.contains("x86") && abis.contains("arm")) {
            return true;
        }
        String brand = getBrand(ValueType.REAL_TIME);
        if (!TextUtils.isEmpty(brand)) {
            brand = brand.toLowerCase();
            if ("mumu".equals(brand))
                return true;
        }
        return false;
    }

    /**
     * 模拟器特征串：温度文件、模拟器文件、基带信息，后接三个固定位
     */
    private String getEmu() {
        // Six characters: for example a device with thermal zones, none of the listed files and a
        // radio version gives "000000", and one with no thermal zone, a listed file and no radio
        // version gives "111000".
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(noThermalZoneFlag());

            if (hasEmFile()) {
                sb.append("1");
            } else {
                sb.append("0");
            }

            if (!TextUtils.isEmpty(getBand())) {
                sb.append("0");
            } else {
                sb.append("1");
            }

            sb.append("0");

            sb.append("0");
            sb.append("0");
        } catch (Throwable e) {

        }
        return sb.toString();
    }

    /**
     * The result is the shared field rather than a local value, so it depends on every earlier
     * call in the process.
     */
    private String noThermalZoneFlag() {
        try {
            File folder = new File("/sys/class/thermal/");
            // The array returned by listFiles is discarded; only the filter's side effect on
            // noThermalZone matters. If the folder is missing, listFiles returns null, the filter
            // never runs and noThermalZone stays "1".
            folder.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    // Names such as "thermal_zone0" or "thermal_zone12" match; "thermal_zone"
                    // without digits or "cooling_device0" do not.
                    if (Pattern.matches("thermal_zone[0-9]+", pathname.getName())) {
                        // noThermalZone is never reset to "1". Once a thermal zone has been seen,
                        // the first digit stays "0" for the rest of the process.
                        noThermalZone = "0";
                        return true;
                    }
                    return false;
                }
            });
        } catch (Throwable e) {
            // ignore
        }
        return noThermalZone;
    }

    private boolean hasEmFile() {
        // Returns true at the first listed path that exists; existence is enough, the file is not
        // read.
        String file[] = {
                "/system/bin/nemuVM-prop",
                "/system/bin/androVM-prop",
                "/system/bin/ttVM-prop",
                "/system/bin/3btrans",
                "/system/bin/droid4x-prop",
                "/ueventd.nox.rc",
                "/init.nox.rc"
        };

        for (int i = 0; i < file.length; i++) {
            if (new File(file[i]).exists()) {
                return true;
            }
        }
        return false;
    }

    public String isEnableADB(ValueType type) {
        // Memory-only cache of "1" or "0"; other types replace it on any change.
        if(AttriBlackHelper.isAttriInBlack(189) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(isAdb)) {
                isAdb = isEnableADB();
            }
            rtn = isAdb;
        } else {
            String ret = isEnableADB();
            if (!ret.equals(isAdb)) {
                isAdb = ret;
            }
            rtn = ret;
        }
        return rtn;
    }

    private String isEnableADB() {
        boolean enableADB = false;
        try {
            // Any ADB_ENABLED value above 0 means enabled; a failed read counts as disabled.
            enableADB = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0;
        } catch (Throwable e) {

        }
        return enableADB ? "1" : "0";
    }

    public long getFts() {
        // Reads the "fts" long through SPUtils with 0 as default; without a context it is 0.
        if (mContext == null) {
            return 0;
        }
        return (long) SPUtils.get(mContext, "fts", 0L);
    }

    public int isFirst() {
        if (mContext == null) {
            return 1;
        }
        // First call on an install reads the default 1, writes 0, and returns 0; every later call
        // reads 0 and returns 1. Without a context it always returns 1.
        int isFrist = (int) SPUtils.get(mContext, "frist", 1);
        if (isFrist == 1) {
            SPUtils.put(mContext, "frist", 0);
        }
        if (isFrist == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 获取应用内部存储目录
     */
    public String getFile(ValueType type) {
        // CACHE tries memory, then the "fileDir" preference, then the context; other types return
        // the live path and store it on change.
        if(AttriBlackHelper.isAttriInBlack(159) || type == null){
            return "";
        }
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(fileDir)) {
                fileDir = mSp.getString("fileDir", "");
                if (TextUtils.isEmpty(fileDir)) {
                    if (mContext != null) {
                        fileDir = mContext.getFilesDir().getAbsolutePath();
                        saveValue("fileDir", fileDir);
                    }
                }
            }
        } else {
            if (mContext == null) {
                return "";
            }
            String file = mContext.getFilesDir().getAbsolutePath();
            if(file != null && !file.equals(fileDir)){
                fileDir = file;
                saveValue("fileDir", file);
            }
            return file;
        }
        return fileDir;
    }

    public Map<String, String> getBuild(ValueType type) {
        // Blocked or null type gives null rather than an empty map, so callers must handle null.
        if (AttriBlackHelper.isAttriInBlack(146) || type == null) {
            return null;
        }
        if (ValueType.CACHE.equals(type)) {
            // CACHE builds the map once per process, each entry from its "build_" preference or
            // from Build; other types rebuild it on every call.
            if (buildInfo == null) {
                this.buildInfo = new HashMap<>();
                getCacheBuildInfo(buildInfo, "serial");
                getCacheBuildInfo(buildInfo, "device");
                getCacheBuildInfo(buildInfo, "display");
                getCacheBuildInfo(buildInfo, "cpu_abi");
                getCacheBuildInfo(buildInfo, "cpu_abi2");
                getCacheBuildInfo(buildInfo, "manufacturer");
                getCacheBuildInfo(buildInfo, "hardware");
                getCacheBuildInfo(buildInfo, "product");
                getCacheBuildInfo(buildInfo, "fingerprint");
            }
        } else {
            this.buildInfo = new HashMap<>();
            getRTBuildInfo(buildInfo, "serial");
            getRTBuildInfo(buildInfo, "device");
            getRTBuildInfo(buildInfo, "display");
            getRTBuildInfo(buildInfo, "cpu_abi");
            getRTBuildInfo(buildInfo, "cpu_abi2");
            getRTBuildInfo(buildInfo, "manufacturer");
            getRTBuildInfo(buildInfo, "hardware");
            getRTBuildInfo(buildInfo, "product");
            getRTBuildInfo(buildInfo, "fingerprint");
        }
        return buildInfo;
    }

    /** 读取系统属性 */
    public Map<String, String> getSysProps(ValueType type) {
        // Blocked or null type gives null. CACHE fills each key from its preference or the live
        // property, storing only non-empty values; other types re-read every key and store all but
        // "unknown".
        if(AttriBlackHelper.isAttriInBlack(145) || type == null){
            return null;
        }
        if (ValueType.CACHE.equals(type)) {
            if(props != null) {
                return props;
            }
            props = new HashMap<>();
            String key = "";
            String saveValue = "";
            for (int i = 0; i < properties.size(); i++) {
                key = properties.get(i);
                saveValue = mSp.getString(key, null);
                if(TextUtils.isEmpty(saveValue)) {
                    saveValue = getProperty(key);
                    props.put(key, saveValue);
                    if(!TextUtils.isEmpty(saveValue)) {
                        saveValue(key, saveValue);
                    }
                } else {
                    props.put(key, saveValue);
                }
            }
        } else {
            props = new HashMap<>();
            String key = "";
            String saveValue = "";
            for (int i = 0; i < properties.size(); i++) {
                key = properties.get(i);
                saveValue = getProperty(key);
                props.put(key, saveValue);
                if(!VALUE_UNKNOWN_STR.equals(saveValue)){
                    saveValue(key, saveValue);
                }
            }
        }
        return props;
    }

    private String getProperty(String key) {
        // Reflection into SystemProperties.get(key, "") is tried first; if reflection fails the
        // result is "unknown", and an empty result falls back to the Java system property, for
        // example "os.arch".
        String ret = VALUE_UNKNOWN_STR;
        try {
            if (TextUtils.isEmpty(key)) {
                return ret;
            }

            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            ret = (String) get.invoke(systemProperties, key, "");
        } catch (Throwable e) {
            return ret;
        }

        try {
            if (TextUtils.isEmpty(ret)) {
                ret = System.getProperty(key, VALUE_UNKNOWN_STR);
            }
        } catch (Throwable e) {

        }

        return ret;
    }

    /**
     * 读取硬件相关属性
     */
    private void getCacheBuildInfo(Map<String, String> info, String property) {
        // Preference keys are "build_" plus the name, for example "build_serial"; an empty stored
        // value triggers a fresh read, stored only if non-empty.
        String key = String.format("build_%s", property);
        String rst = mSp.getString(key, null);
        if (TextUtils.isEmpty(rst)) {
            rst = getBuildInfo(property);
            saveBuildInfo(property, rst);
        }
        info.put(property, rst);
    }

    private void saveBuildInfo(String property, String value) {
        String key = String.format("build_%s", property);
        if (!TextUtils.isEmpty(value)) {
            saveValue(key, value);
        }
    }

    /**
     * 获取硬件相关属性
     */
    private String getBuildInfo(String property) {
        // Unlisted names give "", which then is neither stored nor distinguishable from an empty
        // Build field.
        String rst = "";
        switch (property) {
            case "cpu_abi":
                rst = Build.CPU_ABI;
                break;
            case "serial":
                rst = getSerial();
                break;
            case "device":
                rst = Build.DEVICE;
                break;
            case "display":
                rst = Build.DISPLAY;
                break;
            case "cpu_abi2":
                rst = Build.CPU_ABI2;
                break;
            case "manufacturer":
                rst = Build.MANUFACTURER;
                break;
            case "hardware":
                rst = Build.HARDWARE;
                break;
            case "product":
                rst = Build.PRODUCT;
                break;
            case "fingerprint":
                rst = Build.FINGERPRINT;
                break;
        }
        return rst;
    }

    private void getRTBuildInfo(Map<String, String> info, String property) {
        // Unlike the cached variant, the value is always read from Build and stored when
        // non-empty, replacing any earlier stored value.
        String rst = getBuildInfo(property);
        info.put(property, rst);
        saveBuildInfo(property, rst);
    }

    private String getSerial() {
        try {
            // Above API 26 with READ_PHONE_STATE, Build.getSerial is used; without the permission,
            // or if that call throws, Build.SERIAL is returned.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O &&
                    DeviceHelper.checkHasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                return Build.getSerial();
            }
        } catch (Throwable e) {
            // ignore
        }
        return Build.SERIAL;
    }

    public String getDevice(ValueType type) {
        // Same memory, preference, Build flow as getModel, under key "device"; empty Build values
        // are never stored.
        if(AttriBlackHelper.isAttriInBlack(219) || type == null){
            return "";
        }
        String rtn = "";

        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(device)) {
                device = mSp.getString("device", null);
                if(TextUtils.isEmpty(device)) {
                    device = Build.DEVICE;
                    if(!TextUtils.isEmpty(device)) {
                        saveValue("device", device);
                    }
                }
            }
            rtn = device;
        } else {
            String _device = Build.DEVICE;
            if(!TextUtils.isEmpty(_device)) {
                if(!_device.equals(device)) {
                    device = _device;
                    saveValue("device", device);
                }
            }
            rtn = _device;
        }
        return rtn;
    }

    public String getHost(ValueType type) {
        // Same flow as getDevice under key "host".
        if(AttriBlackHelper.isAttriInBlack(220) || type == null){
            return "";
        }
        String rtn = "";

        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(host)) {
                host = mSp.getString("host", null);
                if(TextUtils.isEmpty(host)) {
                    host = Build.HOST;
                    if(!TextUtils.isEmpty(host)) {
                        saveValue("host", host);
                    }
                }
            }
            rtn = host;
        } else {
            String _host = Build.HOST;
            if(!TextUtils.isEmpty(_host)) {
                if(!_host.equals(host)) {
                    host = _host;
                    saveValue("host", host);
                }
            }
            rtn = _host;
        }
        return rtn;
    }

    public String getDisplay(ValueType type) {
        // Same flow as getDevice under key "display".
        if(AttriBlackHelper.isAttriInBlack(223) || type == null){
            return "";
        }
        String rtn = "";

        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(display)) {
                display = mSp.getString("display", null);
                if(TextUtils.isEmpty(display)) {
                    display = Build.DISPLAY;
                    if(!TextUtils.isEmpty(display)) {
                        saveValue("display", display);
                    }
                }
            }
            rtn = display;
        } else {
            String _display = Build.DISPLAY;
            if(!TextUtils.isEmpty(_display)) {
                if(!_display.equals(display)) {
                    display = _display;
                    saveValue("display", display);
                }
            }
            rtn = _display;
        }
        return rtn;
    }

    public String getBoard(ValueType type) {
        // Same flow as getDevice under key "board".
        if(AttriBlackHelper.isAttriInBlack(221) || type == null){
            return "";
        }
        String rtn = "";

        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(board)) {
                board = mSp.getString("board", null);
                if(TextUtils.isEmpty(board)) {
                    board = Build.BOARD;
                    if(!TextUtils.isEmpty(board)) {
                        saveValue("board", board);
                    }
                }
            }
            rtn = board;
        } else {
            String _board = Build.BOARD;
            if(!TextUtils.isEmpty(_board)) {
                if(!_board.equals(board)) {
                    board = _board;
                    saveValue("board", board);
                }
            }
            rtn = _board;
        }
        return rtn;
    }

    public String getBand(ValueType type) {
        // The band is the radio firmware version from Build.getRadioVersion, stored in plain text
        // under "band"; it can be null on devices without a radio, which counts as empty.
        if(AttriBlackHelper.isAttriInBlack(222) || type == null){
            return "";
        }
        String rtn = "";

        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(band)) {
                band = mSp.getString("band", null);
                if(TextUtils.isEmpty(band)) {
                    band = Build.getRadioVersion();
                    if(!TextUtils.isEmpty(band)) {
                        saveValue("band", band);
                    }
                }
            }
            rtn = band;
        } else {
            String _band = Build.getRadioVersion();
            if(!TextUtils.isEmpty(_band)) {
                if(!_band.equals(band)) {
                    band = _band;
                    saveValue("band", band);
                }
            }
            rtn = _band;
        }
        return rtn;
    }

    private String getBand() {
        // Uncached read used by getEmu, where an empty or null radio version sets the third
        // feature digit to "1".
        return Build.getRadioVersion();
    }

    public String getManufacture(ValueType type) {
        // Same flow as getDevice under key "manu".
        if(AttriBlackHelper.isAttriInBlack(218) || type == null){
            return "";
        }
        String rtn = "";

        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(manu)) {
                manu = mSp.getString("manu", null);
                if(TextUtils.isEmpty(manu)) {
                    manu = Build.MANUFACTURER;
                    if(!TextUtils.isEmpty(manu)) {
                        saveValue("manu", manu);
                    }
                }
            }
            rtn = manu;
        } else {
            String _manu = Build.MANUFACTURER;
            if(!TextUtils.isEmpty(_manu)) {
                if(!_manu.equals(manu)) {
                    manu = _manu;
                    saveValue("manu", manu);
                }
            }
            rtn = _manu;
        }
        return rtn;
    }

    public String getProduct(ValueType type) {
        // Unlike getDevice, CACHE stores Build.PRODUCT even when empty.
        if(AttriBlackHelper.isAttriInBlack(186) || type == null){
            return "";
        }
        String rtn = "";

        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(product)) {
                product = mSp.getString("product", null);
                if(TextUtils.isEmpty(product)) {
                    product = Build.PRODUCT;
                    saveValue("product", product);
                }
            }
            rtn = product;
        } else {
            String _product = Build.PRODUCT;
            if(!TextUtils.isEmpty(_product)) {
                if(!_product.equals(product)) {
                    product = _product;
                    saveValue("product", product);
                }
            }
            rtn = _product;
        }
        return rtn;
    }

    public String getRadioVer(ValueType type) {
        // Same radio version as getBand, but stored encrypted under its own key "radioVer".
        if(AttriBlackHelper.isAttriInBlack(185) || type == null){
            return "";
        }
        String rtn = "";

        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(radioVer)) {
                radioVer = mSp.getString("radioVer", null);
                if(TextUtils.isEmpty(radioVer)) {
                    radioVer = getRadioVer();
                    String aes = AESUtils.getInstance(SECRET_KEY).encrypt(radioVer);
                    if(!TextUtils.isEmpty(aes)) {
                        saveValue("radioVer", aes);
                    }
                } else {
                    radioVer = AESUtils.getInstance(SECRET_KEY).decrypt(radioVer);
                }
            }
            rtn = radioVer;
        } else {
            String _radioVer = getRadioVer();
            if(!TextUtils.isEmpty(_radioVer)) {
                if(!_radioVer.equals(radioVer)) {
                    radioVer = _radioVer;
                    String aes = AESUtils.getInstance(SECRET_KEY).encrypt(radioVer);
                    if(!TextUtils.isEmpty(aes)) {
                        saveValue("radioVer", aes);
                    }
                }
            }
            rtn = _radioVer;
        }
        return rtn;
    }

    public String getHardware(ValueType type) {
        // Like getProduct, CACHE stores Build.HARDWARE even when empty.
        if(AttriBlackHelper.isAttriInBlack(184) || type == null){
            return "";
        }
        String rtn = "";

        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(hardware)) {
                hardware = mSp.getString("hardware", null);
                if(TextUtils.isEmpty(hardware)) {
                    hardware = Build.HARDWARE;
                    saveValue("hardware", hardware);
                }
            }
            rtn = hardware;
        } else {
            String _hardware = Build.HARDWARE;
            if(!TextUtils.isEmpty(_hardware)) {
                if(!_hardware.equals(hardware)) {
                    hardware = _hardware;
                    saveValue("hardware", hardware);
                }
            }
            rtn = _hardware;
        }
        return rtn;
    }

    private String getRadioVer() {
        // A failing radio version read gives "", and a null result is passed through unchanged.
        String value = "";
        try {
            value = Build.getRadioVersion();
        } catch (Throwable e) {
            // ignore
        }
        return value;
    }

    public String getFingerprint(ValueType type) {
        // Memory-only cache; other types overwrite it with the current Build value.
        if(AttriBlackHelper.isAttriInBlack(183) || type == null){
            return "";
        }
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(fingerprint)) {
                fingerprint = Build.FINGERPRINT;
            }
        } else {
            fingerprint = Build.FINGERPRINT;
        }
        return fingerprint;
    }

    public String getKernelVersion(ValueType type) {
        // Memory-only cache; fresh values replace it only when non-empty.
        if(AttriBlackHelper.isAttriInBlack(173) || type == null){
            return "";
        }
        String rtn = "";

        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(kernelVer)) {
                kernelVer = getKernelVersion();
            }
            rtn = kernelVer;
        } else {
            String _kernelVer = getKernelVersion();
            if(!TextUtils.isEmpty(_kernelVer)) {
                if(!_kernelVer.equals(kernelVer)) {
                    kernelVer = _kernelVer;
                }
            }
            rtn = _kernelVer;
        }
        return rtn;
    }

    public String getKernelVersion() {
        String kernelVersion = "";
        // Below API 23 the text after "version " up to the next space is taken from /proc/version,
        // for example "Linux version 4.14.1 (x) #1" gives "4.14.1"; an unreadable file or
        // out-of-range index leaves "".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            InputStream is = null;
            try {
                is = new FileInputStream("/proc/version");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return kernelVersion;
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(is), 8 * 1024);
            String line = "";
            String procVersionStr = "";
            try {
                while ((line = br.readLine()) != null) {
                    procVersionStr += line;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    br.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (!"".equals(procVersionStr)) {
                    // 取 "version " 之后到下一个空格之间的内容
                    String kernelProcText = procVersionStr;
                    int index = kernelProcText.indexOf("version ");
                    kernelProcText = kernelProcText.substring(index + 8);
                    index = kernelProcText.indexOf(" ");
                    kernelVersion = kernelProcText.substring(0, index);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else {
            // From API 23 the kernel release comes from the "os.version" Java system property
            // instead of the proc file.
            kernelVersion = System.getProperty("os.version");
        }
        return kernelVersion;
    }

    public String getAppVersionCode(ValueType type) {
        // CACHE and RUN_TIME compute once per process and store it without reading the preference
        // back; other types store a changed value unless it is "N/A".
        if(AttriBlackHelper.isAttriInBlack(198) || type == null){
            return "";
        }
        String rtn = "";
        if(ValueType.CACHE.equals(type) || ValueType.RUN_TIME.equals(type)) {
            if(TextUtils.isEmpty(appVerCode)) {
                appVerCode = getAppVersionCode();
                saveValue(APP_VER_CODE, appVerCode);
            }
            rtn = appVerCode;
        } else {
            String _versionCode = getAppVersionCode();
            if(!"N/A".equals(_versionCode)) {
                if(!_versionCode.equals(appVerCode)) {
                    appVerCode = _versionCode;
                    saveValue(APP_VER_CODE, _versionCode);
                }
            }
            rtn = _versionCode;
        }
        return rtn;
    }

    public String getAppVersionName(ValueType type) {
        // Same rules as getAppVersionCode under key APP_VER_NAME.
        if(AttriBlackHelper.isAttriInBlack(199) || type == null){
            return "";
        }
        String rtn = "";

        if(ValueType.CACHE.equals(type) || ValueType.RUN_TIME.equals(type)) {
            if(TextUtils.isEmpty(appVerName)) {
                appVerName = getAppVersionName();
                saveValue(APP_VER_NAME, appVerName);
            }
            rtn = appVerName;
        } else {
            String _versionName = getAppVersionName();
            if(!"N/A".equals(_versionName)) {
                if(!_versionName.equals(appVerName)) {
                    appVerName = _versionName;
                    saveValue(APP_VER_NAME, _versionName);
                }
            }
            rtn = _versionName;
        }
        return rtn;
    }

    private String getAppVersionCode() {
        // An unknown package name gives "N/A"; the int versionCode field is used, so long version
        // codes are not read here.
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "N/A";
    }

    private String getAppVersionName() {
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "N/A";
    }

    public String getAppName(ValueType type) {
        // CACHE tries memory, then "appName", then the package manager, storing only non-empty
        // names.
        if(AttriBlackHelper.isAttriInBlack(200) || type == null){
            return "";
        }
        if(ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(appName)) {
                appName = mSp.getString("appName", null);
                if(TextUtils.isEmpty(appName)) {
                    appName = getAppName();
                    if(!TextUtils.isEmpty(appName)) {
                        saveValue("appName", appName);
                    }
                }
            }
        } else {
            String value = getAppName();
            if(!TextUtils.isEmpty(value)) {
                if(!value.equals(appName)) {
                    appName = value;
                    saveValue("appName", value);
                }
            }
            return value;
        }
        return appName;
    }

    private String getAppName() {
        // A label resource is resolved first, then a non-localized label, then the application
        // class name, which can be null.
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).applicationInfo;
            int labelRes = applicationInfo.labelRes;
            if (labelRes != 0) {
                return mContext.getResources().getString(labelRes);
            }
            return applicationInfo.nonLocalizedLabel != null ? applicationInfo.nonLocalizedLabel.toString()
                    : applicationInfo.name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getAppPackageName(ValueType type) {
        // CACHE tries memory, then the preference, then the context; other types return the live
        // name and store it on change.
        if(AttriBlackHelper.isAttriInBlack(196) || type == null) {
            return "";
        }
        if(ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(appPackageName)) {
                appPackageName = mSp.getString("appPackageName", null);
                if(TextUtils.isEmpty(appPackageName)) {
                    if(mContext != null) {
                        appPackageName = mContext.getPackageName();
                        saveValue("appPackageName", appPackageName);
                    }
                }
            }
        } else {
            if(mContext == null)
                return "";
            String value = mContext.getPackageName();
            if(!TextUtils.isEmpty(value)) {
                if(!value.equals(appPackageName)) {
                    appPackageName = value;
                    saveValue("appPackageName", value);
                }
            }
            return value;
        }
        return appPackageName;
    }

    public String getBatteryHealth(ValueType type) {
        // Read straight from the receiver's static field, so all types give the same live value;
        // it stays at its initial value until the first battery broadcast.
        if(AttriBlackHelper.isAttriInBlack(205) || type == null){
            return "";
        }
        return BatterReceiver.batteryHealth;
    }

    public String getBatteryLevel(ValueType type) {
        if(AttriBlackHelper.isAttriInBlack(206) || type == null){
            return "";
        }
        return String.valueOf(BatterReceiver.batteryLevel);
    }

    /**
     * 开机时长（毫秒）
     */
    public long getBoot(ValueType type) {
        // CACHE keeps the first reading for the process, which then stays fixed while uptime
        // grows; other types return the current uptime.
        if(AttriBlackHelper.isAttriInBlack(135) || type == null){
            return 0;
        }
        long rtn = 0;
        if (ValueType.CACHE.equals(type)) {
            if (boot == 0) {
                boot = getBoot();
            }
            rtn = boot;
        } else {
            long _boot = getBoot();
            if (_boot > 0) {
                if (boot != _boot) {
                    boot = _boot;
                }
            }
            rtn = _boot;
        }
        return rtn;
    }

    private long getBoot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Nanoseconds since boot divided by a million gives millis, for example
            // 3,600,000,000,000 ns gives 3,600,000 ms, one hour.
            return (SystemClock.elapsedRealtimeNanos() / 1000000L);
        }
        return 0;
    }

    public int getBrightness(ValueType type) {
        // Zero is treated as unknown for CACHE; other types replace the cached value only with a
        // positive reading.
        if(AttriBlackHelper.isAttriInBlack(144) || type == null){
            return 0;
        }
        int rtn = 0;
        if (ValueType.CACHE.equals(type)) {
            if (brightness == 0) {
                brightness = getBrightness();
            }
            rtn = brightness;
        } else {
            int _brightness = getBrightness();
            if (_brightness > 0) {
                if (_brightness != brightness) {
                    brightness = _brightness;
                }
            }
            rtn = _brightness;
        }
        return rtn;
    }

    private int getBrightness() {
        int value = 0;
        try {
            // A missing brightness setting gives 0.
            value = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // ignore
        }
        return value;
    }

    /**
     * 获取系统内存
     */
    public long getTotalMemory(ValueType type) {
        // CACHE tries memory, then the stored long, then ActivityManager, and stores the result
        // even when 0.
        if(AttriBlackHelper.isAttriInBlack(140) || type == null){
            return 0;
        }
        long rtn = 0;
        if (ValueType.CACHE.equals(type)) {
            if (totalMemory == 0) {
                totalMemory = mSp.getLong("totalMemory", 0L);
                if(totalMemory == 0) {
                    totalMemory = getTotalMemory();

                    saveValue("totalMemory", totalMemory);
                }
            }
            rtn = totalMemory;
        } else {
            long _totalMemory = getTotalMemory();
            if(_totalMemory > 0) {
                if(_totalMemory != totalMemory) {
                    totalMemory = _totalMemory;
                    saveValue("totalMemory", _totalMemory);
                }
            }
            rtn = _totalMemory;
        }
        return rtn;
    }

    private long getTotalMemory() {
        if (mContext == null) {
            return 0;
        }
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        // Total RAM in bytes as reported by the platform.
        return mi.totalMem;
    }

    /**
     * 获取内部存储总大小
     */
    public long getTotalStorageSize(ValueType type) {
        // Same flow as getTotalMemory under key "totalStorageSize".
        if(AttriBlackHelper.isAttriInBlack(156) || type == null){
            return 0;
        }
        long rtn = 0;
        if (ValueType.CACHE.equals(type)) {
            if (totalStorageSize == 0) {
                totalStorageSize = mSp.getLong("totalStorageSize", 0);
                if(totalStorageSize == 0) {
                    totalStorageSize = getTotalStorageSize();

                    saveValue("totalStorageSize", totalStorageSize);
                }
            }
            rtn = totalStorageSize;
        } else {
            long _totalStorageSize = getTotalStorageSize();
            if(_totalStorageSize > 0) {
                if(_totalStorageSize != totalStorageSize) {
                    totalStorageSize = _totalStorageSize;
                    saveValue("totalStorageSize", _totalStorageSize);
                }
            }
            rtn = _totalStorageSize;
        }
        return rtn;
    }

    private long getTotalStorageSize() {
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        // The block size is widened to long before multiplying, so 4096 bytes times 31,250,000
        // blocks gives 128,000,000,000 instead of an int overflow.
        return (long) stat.getBlockSize() * stat.getBlockCount();
    }

    public String hasSim(ValueType type) {
        // Memory-only cache of "true" or "false"; other types replace it on any change.
        if(AttriBlackHelper.isAttriInBlack(143) || type == null){
            return "";
        }
        String rst = "";
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(simState)) {
                simState = hasSim();
            }
            rst = simState;
        } else {
            String value = hasSim();
            if (!value.equals(simState)) {
                simState = value;
            }
            rst = value;
        }
        return rst;
    }

    public String hasSim() {
        String rst = "false";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Every state other than ABSENT counts as a SIM, including unknown or not-ready
                // states; no telephony service or an error gives "false".
                if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                    rst = "false";
                } else {
                    rst = "true";
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        return rst;
    }

    public String hasFlashlight(ValueType type) {
        // CACHE tries memory, then the "flashlight" preference, then the feature check; other
        // types store any change.
        if(AttriBlackHelper.isAttriInBlack(169) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(flashlight)){
                flashlight = mSp.getString("flashlight", "");
                if(TextUtils.isEmpty(flashlight)) {
                    flashlight = hasFlashlight();
                    saveValue("flashlight", flashlight);
                }
            }
            rtn = flashlight;
        } else {
            String value = hasFlashlight();
            if (!value.equals(flashlight)) {
                flashlight = value;
                saveValue("flashlight", value);
            }
            rtn = value;
        }
        return rtn;
    }

    private String hasFlashlight() {
        if (mContext == null) {
            return "0";
        }
        String f = "0";
        // Only the system feature flag for a camera flash is checked; the camera is not opened.
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            f = "1";
        }
        return f;
    }

    public String getScreenPhysicSize(ValueType type) {
        // "unknown" is never stored, so a failed read is retried on later CACHE calls.
        if(AttriBlackHelper.isAttriInBlack(170) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(screenSize)){
                screenSize = mSp.getString("screenSize", "");
                if(TextUtils.isEmpty(screenSize)) {
                    screenSize = getScreenPhysicSize();
                    if(!"unknown".equals(screenSize)) {
                        saveValue("screenSize", screenSize);
                    }
                }
            }
            rtn = screenSize;
        } else {
            String value = getScreenPhysicSize();
            if (!"unknown".equals(value)) {
                if(!value.equals(screenSize)) {
                    screenSize = value;
                    saveValue("screenSize", value);
                }
            }
            rtn = value;
        }
        return rtn;
    }

    /**
     * 屏幕对角线英寸数
     */
    private String getScreenPhysicSize() {
        try {
            Point point = new Point();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if(wm != null) {
                wm.getDefaultDisplay().getRealSize(point);
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                // Real pixels divided by dpi on each axis give inches: 1080 by 2340 at 400 dpi
                // gives 2.7 and 5.85, and the square root of 41.5125 is about 6.443, formatted as
                // "6.44".
                double x = Math.pow((point.x / dm.xdpi), 2);
                double y = Math.pow((point.y / dm.ydpi), 2);
                double diagonal = Math.sqrt(x + y);

                // DecimalFormat uses the default locale, so some locales give "6,44", and sizes
                // below one inch lose the leading zero.
                return new DecimalFormat("#.00").format(diagonal);
            }
        } catch (Throwable e) {
            // ignore
        }
        return VALUE_UNKNOWN_STR;
    }

    public String getXpose(ValueType type) {
        // The "xposed" entry from Hook.getHook is cached in memory only; a null entry returns ""
        // without caching, so CACHE checks again next time.
        if(AttriBlackHelper.isAttriInBlack(157) || type == null){
            return "";
        }
        String rtn;
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(xposed)) {
                if (mContext != null) {
                    Object object = Hook.getHook(mContext).get("xposed");

                    if (object == null) {
                        return "";
                    }
                    xposed = String.valueOf(object);
                }
            }
            rtn = xposed;
        } else {
            if (mContext == null)
                return "";
            Object object = Hook.getHook(mContext).get("xposed");

            if (object == null) {
                return "";
            }
            rtn = String.valueOf(object);

            if (rtn != null && !rtn.equals(xposed)) {
                xposed = rtn;
            }
        }
        return rtn;
    }

    public String getSdMemory(ValueType type) {
        // CACHE tries memory, then "sdMemory", then a fresh read, storing only non-empty text.
        if(AttriBlackHelper.isAttriInBlack(210) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(sdMemory)) {
                sdMemory = mSp.getString("sdMemory", null);
                if(TextUtils.isEmpty(sdMemory)) {
                    sdMemory = getSdMemory();
                    if(!TextUtils.isEmpty(sdMemory)) {
                        saveValue("sdMemory", sdMemory);
                    }
                }
            }
            rtn = sdMemory;
        } else {
            String _sdMemory = getSdMemory();
            if(!TextUtils.isEmpty(_sdMemory)) {
                if(!_sdMemory.equals(sdMemory)) {
                    sdMemory = _sdMemory;
                    saveValue("sdMemory", _sdMemory);
                }
            }
            rtn = _sdMemory;
        }
        return rtn;
    }

    private String getSdMemory() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Total external storage in bytes with a "B" suffix, for example "64000000000B"; the block
        // size is widened before multiplying.
        long sd = (long) statFs.getBlockSize() * statFs.getBlockCount();
        return sd + "B";
    }

    public String getSensors(ValueType type) {
        // Stored encrypted under "sensors"; other types store only a non-empty change.
        if(AttriBlackHelper.isAttriInBlack(137) || type == null){
            return "";
        }
        String rtn;
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(sensors)) {
                sensors = mSp.getString("sensors", null);
                if(TextUtils.isEmpty(sensors)) {
                    sensors = getSensors();

                    String aes = AESUtils.getInstance(SECRET_KEY).encrypt(sensors);
                    if(!TextUtils.isEmpty(aes)) {
                        saveValue("sensors", aes);
                    }
                } else {
                    sensors = AESUtils.getInstance(SECRET_KEY).decrypt(sensors);
                }
            }
            rtn = sensors;
        } else {
            String cacheSensor = getSensors();
            if(!TextUtils.isEmpty(cacheSensor)) {
                if(!cacheSensor.equals(sensors)) {
                    sensors = cacheSensor;
                    String aes = AESUtils.getInstance(SECRET_KEY).encrypt(sensors);
                    if(!TextUtils.isEmpty(aes)) {
                        saveValue("sensors", aes);
                    }
                }
            }
            rtn = cacheSensor;
        }
        return rtn;
    }

    private String getSensors() {
        JSONObject jsonObject = new JSONObject();
        try {
            SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            if (sm != null) {
                List<Sensor> sensorList = sm.getSensorList(Sensor.TYPE_ALL);
                // Entries are keyed by sensor type, so two sensors of the same type keep only the
                // later name; no sensor service gives "{}", which is non-empty and gets stored.
                int count = Math.min(sensorList.size(), MAX_SENSOR_COUNT);
                Sensor sensor;
                for (int i = 0; i < count; i++) {
                    sensor = sensorList.get(i);
                    jsonObject.put(String.valueOf(sensor.getType()), sensor.getName());
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        return jsonObject.toString();
    }

    public String getSerial(ValueType type) {
        // Stored encrypted under "serial"; other types store only a non-empty change.
        if(AttriBlackHelper.isAttriInBlack(213) || type == null){
            return "";
        }
        String rtn = "";

        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(serial)) {
                serial = mSp.getString("serial", null);
                if(TextUtils.isEmpty(serial)) {
                    serial = getSerial();

                    String aes = AESUtils.getInstance(SECRET_KEY).encrypt(serial);
                    if(!TextUtils.isEmpty(aes)) {
                        saveValue("serial", aes);
                    }
                } else {
                    serial = AESUtils.getInstance(SECRET_KEY).decrypt(serial);
                }
            }
            rtn = serial;
        } else {
            String _serial = getSerial();

            if(!TextUtils.isEmpty(_serial)) {
                if(!_serial.equals(serial)) {
                    serial = _serial;
                    String aes = AESUtils.getInstance(SECRET_KEY).encrypt(serial);
                    if(!TextUtils.isEmpty(aes)) {
                        saveValue("serial", aes);
                    }
                }
            }
            rtn = _serial;
        }
        return rtn;
    }

    public String getNetForRisk(ValueType type) {
        // Stored encrypted under "netForRisk"; other types store only a non-empty change.
        if(AttriBlackHelper.isAttriInBlack(125) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(netForRisk)) {
                netForRisk = mSp.getString("netForRisk", null);
                if(TextUtils.isEmpty(netForRisk)) {
                    netForRisk = getNetForRisk();
                    if(!TextUtils.isEmpty(netForRisk)) {
                        String aes = AESUtils.getInstance(SECRET_KEY).encrypt(netForRisk);
                        if(!TextUtils.isEmpty(aes)) {
                            saveValue("netForRisk", aes);
                        }
                    }
                } else {
                    netForRisk = AESUtils.getInstance(SECRET_KEY).decrypt(netForRisk);
                }
            }
            rtn = netForRisk;
        } else {
            String _netForRisk = getNetForRisk();
            if(!TextUtils.isEmpty(_netForRisk)) {
                if(!_netForRisk.equals(netForRisk)) {
                    netForRisk = _netForRisk;
                    String aes = AESUtils.getInstance(SECRET_KEY).encrypt(netForRisk);
                    if(!TextUtils.isEmpty(aes)) {
                        saveValue("netForRisk", aes);
                    }
                }
            }
            rtn = _netForRisk;
        }
        return rtn;
    }

    /**
     * 已启用网络接口的名称与硬件地址
     */
    private String getNetForRisk() {
        // Only interfaces that are up are listed; any failure stops the scan and the entries
        // collected so far are returned.
        List<String> netInfo = new ArrayList<String>();

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.isUp()) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("\"");
                    buffer.append(networkInterface.getDisplayName());
                    buffer.append(",");
                    buffer.append(byte2hex(networkInterface.getHardwareAddress()));
                    buffer.append("\"");


                    netInfo.add(buffer.toString());
                }
            }
        } catch (Throwable e) {

        }

        // Each entry carries its own quotes, so the result reads like
        // ["\"wlan0,0a:1b:2c:3d:4e:5f\""].
        return Arrays.deepToString(netInfo.toArray());
    }

    /**
     * Lower-case, zero-padded hex bytes joined by colons: {0x0A, (byte) 0xFF} gives "0a:ff", and
     * an empty array gives "".
     */
    private String byte2hex(byte[] b) //二进制转字符串
    {
        StringBuffer buffer = new StringBuffer();
        String sTemp;
        for (int i = 0; i < b.length; i++) {
            sTemp = Integer.toHexString(0xFF & b[i]);
            if (sTemp.length() == 1) buffer = buffer.append("0").append(sTemp);
            else buffer = buffer.append(sTemp);
            buffer.append(":");
        }
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    /**
     * 获取本地ip地址
     */
    public String getLocalIpAddress(ValueType type) {
        // CACHE keeps the first address in memory; other types always overwrite it, even with "0".
        if(AttriBlackHelper.isAttriInBlack(191) || type == null){
            return "";
        }
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(localIp)) {
                localIp = getLocalIpAddress();
            }
        } else {
            String ip = getLocalIpAddress();
            localIp = ip;
            return ip;
        }
        return localIp;
    }

    private static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, or "0"
            // when none is found or the scan fails.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {

        }
        return "0";
    }

    public String getNetworkState(ValueType type) {
        // CACHE tries memory, then "networkState", then a fresh read, storing unless "N/A"; other
        // types store a changed value unless "N/A".
        if(AttriBlackHelper.isAttriInBlack(139) || type == null){
            return "";
        }
        String rtn = "";
        if (ValueType.CACHE.equals(type)) {
            if (TextUtils.isEmpty(networkState)) {
                networkState = mSp.getString("networkState", null);
                if(TextUtils.isEmpty(networkState)) {
                    networkState = getNetworkState();
                    if(!"N/A".equals(networkState)) {
                        saveValue("networkState", networkState);
                    }
                }
            }
            rtn = networkState;
        } else {
            String _networkState = getNetworkState();
            if(!"N/A".equals(_networkState)) {
                if(!_networkState.equals(networkState)) {
                    networkState = _networkState;
                    saveValue("networkState", networkState);
                }
            }
            rtn = _networkState;
        }
        return rtn;
    }

    private String getNetworkState() {
        String rtn = "N/A";
        try {
            if (!DeviceHelper.checkHasPermission(mContext, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return "N/A";
            }

            // 飞行模式
            if (isAirplaneModeOn()) {
                // Text labels rather than digits, and airplane mode gives "OFFLINE"; unlike
                // getNetworkType, no READ_PHONE_STATE check runs before the telephony lookup.
                return "OFFLINE";
            }

            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "N/A";
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Network currentNetwork = cm.getActiveNetwork();
                if (currentNetwork != null) {
                    NetworkCapabilities capabilities = cm.getNetworkCapabilities(currentNetwork);
                    if (capabilities != null) {
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            rtn = "WIFI";
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            rtn = "CELLULAR";
                        }
                    }
                }
            } else {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    boolean isWiFiOn = false;
                    if (wifiInfo != null) {
                        NetworkInfo.State state = wifiInfo.getState();
                        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                            isWiFiOn = true;
                        }
                    }
                    if (isWiFiOn) {
                        // WiFi
                        rtn = "WIFI";
                    } else {
                        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                        if (tm == null) {
                            return "N/A";
                        }
                        int dataNetworkType = tm.getNetworkType();
                        // Here HSPAP counts as "CELLULAR" together with LTE, while the older types
                        // give "OTHERNET"; unlisted types give "N/A".
                        switch (dataNetworkType) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                rtn = "OTHERNET";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                rtn = "CELLULAR";
                                break;
                            default:
                                rtn = "N/A";
                                break;
                        }
                    }
                }
            }
        } catch (Throwable e) {

        }
        return rtn;
    }

    private String getChannelName() {
        // Reads the "channelName" meta-data entry; missing meta-data or any failure gives "".
        String channelID = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                channelID = applicationInfo.metaData.getString("channelName");
            }
        } catch (Throwable e) {
            channelID = "";
        }
        if (!TextUtils.isEmpty(channelID)) {
            return channelID;
        }
        return STRING_NULL_VALUE;
    }

    public String getChannelName(ValueType type) {
        // CACHE tries memory, then "channelId", then the manifest, storing only non-empty text;
        // RUN_TIME computes once per process and stores even empty; other types store a non-empty
        // change.
        if(AttriBlackHelper.isAttriInBlack(121) || type == null){
            return "";
        }
        String rtn;
        if(ValueType.CACHE.equals(type)) {
            if(TextUtils.isEmpty(channelId)) {
                channelId = mSp.getString("channelId", null);
                if(TextUtils.isEmpty(channelId)) {
                    channelId = getChannelName();
                    if(!TextUtils.isEmpty(channelId)) {
                        saveValue("channelId", channelId);
                    }
                }
            }
            rtn = channelId;
        } else if(ValueType.RUN_TIME.equals(type)) {
            if(TextUtils.isEmpty(channelId)) {
                channelId = getChannelName();
                saveValue("channelId", channelId);
            }
            rtn = channelId;
        } else {
            String _channel = getChannelName();
            if(!TextUtils.isEmpty(_channel)) {
                if(!_channel.equals(channelId)) {
                    channelId = _channel;
                    saveValue("channelId", _channel);
                }
            }
            rtn = _channel;
        }
        return rtn;
    }

    public String getPackagesInstalled(String packageList) {
        // Returns "sw_off" when no report switch matches, "" when the list is empty, blocked or
        // there is no context, and otherwise entries like "pkgA:true,pkgB:false" with decoded
        // names.
        StringBuffer sb = new StringBuffer();
        try {
            if((!reportOnlyEmu || !getInstance().isSimulator())
                    && (!reportOnlyRoot || !DeviceUtil.TRUE.equals(getInstance().getIsRoot(ValueType.REAL_TIME)))
                    && !reportAll) {
                return "sw_off";
            }
            if(TextUtils.isEmpty(packageList) || mContext == null || AttriBlackHelper.isAttriInBlack(243)){
                return "";
            }
            String[] split = packageList.split(",");
            if(split.length > 0){
                for (String pc : split) {
                    boolean packageInstalled = isPackageInstalled(pc);
                    // Each item is decoded from Base64 for the output label, and
                    // isPackageInstalled decodes it again for the lookup.
                    sb.append(new String(Base64.decode(pc,Base64.DEFAULT))).append(":").append(packageInstalled).append(",");
                }
                if(sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }

        } catch (Throwable e) {

        }
        return sb.toString();
    }

    public boolean isPackageInstalled(String id) {
        // The id is Base64-decoded before lookup; a bad encoding, an unknown or hidden package, or
        // any error gives false.
        if(mContext == null || AttriBlackHelper.isAttriInBlack(243)){
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(new String(Base64.decode(id,Base64.DEFAULT)), PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    public String getConfigInfo() {
        // Reads the "config" string from the separate config file; null without a context or when
        // nothing was saved.
        if (mContext != null) {
            return mContext.getSharedPreferences(SP_CONFIG_NAME, Context.MODE_PRIVATE).getString("config", null);
        }
        return null;
    }

    public void saveConfigInfo(String config) {
        // apply() writes in the background, so a process that dies right away may lose the value;
        // without a context the value is dropped.
        if (mContext != null) {
            SharedPreferences.Editor editor = mContext.getSharedPreferences(SP_CONFIG_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("config", config);
            editor.apply();
        }
    }

    public void saveValue(String key, String value) {
        // Writes before init are silently dropped because there is no context to open the file
        // with.
        if (mContext == null) {
            return;
        }
        if (mSp == null) {
            mSp = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private void saveValue(String key, int value) {
        // Stored as an int, so it must be read back with getInt; SharedPreferences throws
        // ClassCastException if the same key is read as another type.
        if (mContext == null) {
            return;
        }
        if (mSp == null) {
            mSp = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mSp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private void saveValue(String key, long value) {
        // Stored as a long for keys such as cpuFreq and totalMemory, which are read back with
        // getLong.
        if (mContext == null) {
            return;
        }
        if (mSp == null) {
            mSp = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mSp.edit();
        editor.putLong(key, value);
        editor.apply();
    }
}
