package com.gs.android;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.base.commonlib.bridge.LocationManagerCallback;
import com.gs.android.base.common.GSGameSdkCallbackListener;
import com.gs.android.base.common.GameSdkCallbackListener;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.interfaces.IUserBindInforCallback;
import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.pay.CommonPayData;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.recaptcha.RecaptchaWindType;
import com.gs.android.base.screenMonitor.ScreenMonitorManager;
import com.gs.android.base.service.FireBaseService;
import com.gs.android.base.service.MessageCountArrivedCallback;
import com.gs.android.base.service.WebPayService;
import com.gs.android.base.userinfor.IUserInformationCollectionCallback;
import com.gs.android.base.userinfor.UserRedDotInformationManager;
import com.gs.android.base.utils.GameExtraInfo;
import com.gs.android.common.GameSDKImpl;
import com.gs.android.pay.GpPayType;
import com.calvalio.networkprobe.listener.NetworkProbeListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Public entry point for the game. Nearly every call is forwarded to the single GameSDKImpl
 * instance. Crash logging, red-dot info, web pay details, extra info and screen monitoring go
 * straight to their own singletons instead.
 */
public class GameSDK {

    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see a non-null reference before the constructor has finished assigning mGameSDKImpl.
     */
    private static volatile GameSDK sInstance;

    private GameSDKImpl mGameSDKImpl;

    /**
     * Private, so getInstance is the only way to get the facade. The impl is captured once here
     * and never reassigned by this class.
     */
    private GameSDK() {
        mGameSDKImpl = GameSDKImpl.getInstance();
    }

    /**
     * Creates the one instance lazily. The first null check avoids taking the lock on every call
     * after creation. The second check, inside the lock, stops two threads that both saw null from
     * each building an instance.
     */
    public static GameSDK getInstance() {
        if (sInstance == null) {
            synchronized (GameSDK.class) {
                if (sInstance == null) {
                    sInstance = new GameSDK();
                }
            }
        }

        return sInstance;
    }

    /**
     * GSCallback callback
     *
     * @param callback
     */
    public void addCallback(GSCallback callback) {
        mGameSDKImpl.addCallback(callback);
    }

    public void appDestroy(Activity context) {
        mGameSDKImpl.appDestroy(context);
    }

    public void appOffline(Activity context) {
        mGameSDKImpl.appOffline(context);
    }

    public void appOnline(Activity context) {
        mGameSDKImpl.appOnline(context);
    }

    public void appsflyerTrackEvent(Context context, String key, Map<String, Object> value) {
        mGameSDKImpl.appsflyerTrackEvent(context, key, value);
    }

    /**
     * The crashlytics calls bypass the impl and go to FireBaseService directly.
     */
    public void crashlyticsLog(String message) {
        FireBaseService.INSTANCE.crashlyticsLog(message);
    }

    public void crashlyticsRecordException(Throwable throwable) {
        FireBaseService.INSTANCE.crashlyticsRecordException(throwable);
    }

    public void crashlyticsSetCustomKeys(Map<String, String> map) {
        FireBaseService.INSTANCE.crashlyticsSetCustomKeys(map);
    }

    public void crashlyticsSetUserId(String userId) {
        FireBaseService.INSTANCE.crashlyticsSetUserId(userId);
    }

    public void createRole(String roleId, String roleName, String cpServerId, String cpServerName) {
        mGameSDKImpl.createRole(roleId, roleName, cpServerId, cpServerName);
    }

    public void customerService() {
        mGameSDKImpl.customerService();
    }

    /**
     * Open Customer Service
     * @param activity Base activity.
     * @param roleId User role id.
     * @param roleName User role name.
     * @param cpServerId User game server id.
     * @param customData Custom information.
     */
    public void customerService(Activity activity, String roleId, String roleName, String cpServerId,
                                String customData) {
        mGameSDKImpl.customerService(activity, roleId, roleName, cpServerId, customData);
    }

    /**
     * deleteArchive
     * @param archiveId Archive id
     * @param callback callback function
     */
    public void deleteArchive(Activity activity, String archiveId, GSGameSdkCallbackListener callback) {
        mGameSDKImpl.deleteArchive(activity, archiveId, callback);
    }

    /**
     * downloadArchive
     * @param archiveId Archive id
     * @param localFilePath Download save location
     * @param callback callback function
     */
    public void downloadArchive(Activity activity, String archiveId, String localFilePath,
                                GSGameSdkCallbackListener callback) {
        mGameSDKImpl.downloadArchive(activity, archiveId, localFilePath, callback);
    }

    /**
     * @param content Share content.
     */
    public void facebookShare(Activity activity, String content) {
        mGameSDKImpl.facebookShare(activity, content);
    }

    /**
     * @param imageUri Share image uri.
     */
    public void facebookShare(Activity activity, Uri imageUri) {
        mGameSDKImpl.facebookShare(activity, imageUri);
    }

    /**
     * fetchArchiveInfo
     * @param callback callback function
     */
    public void fetchArchiveInfo(Activity activity, GSGameSdkCallbackListener callback) {
        mGameSDKImpl.fetchArchiveInfo(activity, callback);
    }

    /**
     * Get the unread message count.
     */
    public void fetchUnreadMessageCount(
            MessageCountArrivedCallback messageCountArrivedCallback) {
        mGameSDKImpl.fetchUnreadMessageCount(messageCountArrivedCallback);
    }

    public void fetchUserBindInfor(IUserBindInforCallback userBindInforCallback) {
        // When the impl is null these two fetches are skipped silently and the callback is never
        // invoked. The other forwarding methods have no such guard.
        if (mGameSDKImpl != null) {
            mGameSDKImpl.fetchUserBindInfor(userBindInforCallback);
        }
    }

    public void fetchUserMessages(IUserMessagesCallback userMessagesCallback) {
        if (mGameSDKImpl != null) {
            mGameSDKImpl.fetchUserMessages(userMessagesCallback);
        }
    }

    public void fetchUserRedDotInformation(IUserInformationCollectionCallback callback) {
        // Red-dot information is fetched through UserRedDotInformationManager, not through the
        // impl.
        UserRedDotInformationManager.getInstance().fetchUserRedDotInformation(callback);
    }

    public void firebaseTrackEvent(Context context, String key, Map<String, Object> value) {
        mGameSDKImpl.firebaseTrackEvent(context, key, value);
    }

    /**
     * Prefers the ad ext held by GameModel and falls back to the copy in assets only when that is
     * empty. A null context skips the fallback. The result is never null: when neither source has
     * a value, an empty string is returned.
     */
    public String getAdExt(Context context) {
        String adExt = GameModel.getAdExt();
        if (TextUtils.isEmpty(adExt) && context != null) {
            // Fall back to the ext bundled in assets.
            adExt = GameModel.getAssetsExt(context);
        }
        return adExt == null ? "" : adExt;
    }

    public void getLocationInfo(Activity context, LocationManagerCallback callback) {
        try {
            // Any exception from the location lookup is printed and swallowed, so the caller gets
            // no signal through the return path. Whether the callback fires then depends on the
            // impl.
            mGameSDKImpl.getLocationInfo(context, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getNightPushEnabled() {
        return mGameSDKImpl.getNightPushEnabled();
    }

    public String getUDID() {
        return mGameSDKImpl.getUDID();
    }

    /**
     * Init sdk
     *
     * @param activity
     * @param merchantId
     * @param appId
     * @param serverId
     * @param appKey
     * @param callback
     */

    public void init(Activity activity, final String merchantId,
                     final String appId, final String serverId, final String appKey,
                     GSCallback callback) {
        mGameSDKImpl.init(activity, merchantId, appId, serverId, appKey, callback);
    }

    public void internalTrackEvent(String eventKey, String pageName, String moduleName, Map<String, Object> value) {
        mGameSDKImpl.internalTrackEvent(eventKey, pageName, moduleName, value);
    }

    /**
     * Get user login status
     *
     * @return true: is login ; false: not login
     */
    public boolean isLogin() {
        return mGameSDKImpl.isLogin();
    }

    /**
     * Login
     */
    public void login(Activity activity) {
        mGameSDKImpl.login(activity);
    }

    /**
     * Logout
     */
    public void logout() {
        mGameSDKImpl.logout();
    }

    /**
     * Manage a subscription.
     * @param context screen activity context.
     * @param productId subscription product id.
     */
    public void manageSub(Activity context, String productId) {
        mGameSDKImpl.manageSub(context, productId);
    }

    public void notifyZone(String serverName, String roleId, String roleName, String cpServerId, String cpServerName) {
        mGameSDKImpl.notifyZone(serverName, roleId, roleName, cpServerId, cpServerName);
    }

    /**
     * openArchiveManager
     * @param localFilePath Local archive path
     * @param localArchiveDesc Archive description
     * @param localArchiveTime Save archive time
     * @param callback Callback function
     */
    public void openArchiveManager(Activity activity, String localFilePath, String localArchiveDesc,
                                   long localArchiveTime, GSGameSdkCallbackListener callback) {
        mGameSDKImpl.openArchiveManager(activity, localFilePath, localArchiveDesc, localArchiveTime, callback);
    }

    /**
     * pay
     * @param cpServerId       server id
     * @param cpServerName     server name
     * @param outTradeNo       order number
     * @param productId        product id
     * @param notifyUrl        notify url
     * @param extensionInfo    Third party extension information
     * @param gpPayType        GpPayType product type
     */
    public void pay(String cpServerId, String cpServerName, String outTradeNo, String productId, String notifyUrl,
                    String extensionInfo, GpPayType gpPayType) {
        mGameSDKImpl.pay(cpServerId, cpServerName, outTradeNo, productId, notifyUrl, extensionInfo, gpPayType);
    }

    /**
     * pay
     * @param cpServerId       server id
     * @param cpServerName     server name
     * @param outTradeNo       order number
     * @param payData          Pay data object
     * @param notifyUrl        notify url
     * @param extensionInfo    Third party extension information
     * @param gpPayType        GpPayType product type
     */
    public void pay(String cpServerId, String cpServerName, String outTradeNo, CommonPayData payData,
                    String notifyUrl, String extensionInfo, GpPayType gpPayType) {
        mGameSDKImpl.pay(cpServerId, cpServerName, outTradeNo, payData, notifyUrl, extensionInfo, gpPayType);
    }

    /**
     * The overloads without a GpPayType always pass GpPayType.INAPP. Use the seven-argument forms
     * for any other product type.
     */
    public void pay(String cpServerId, String cpServerName, String outTradeNo, String productId, String notifyUrl,
                    String extensionInfo) {
        mGameSDKImpl.pay(cpServerId, cpServerName, outTradeNo, productId, notifyUrl, extensionInfo, GpPayType.INAPP);
    }

    public void pay(String cpServerId, String cpServerName, String outTradeNo, CommonPayData payData, String notifyUrl,
                    String extensionInfo) {
        mGameSDKImpl.pay(cpServerId, cpServerName, outTradeNo, payData, notifyUrl, extensionInfo, GpPayType.INAPP);
    }

    public void probeNetwork(Context context, NetworkProbeListener listener) {
        mGameSDKImpl.probeNetwork(context, listener);
    }

    /**
     * queryExchangeProducts
     */
    public void queryExchangeProducts() {
        mGameSDKImpl.queryExchangeProducts();
    }

    /**
     * @param queryPeriod        History query time range
     * @param currentPageSize    current limit
     * @param pageToken          current offset
     */
    public void queryHistoryOrders(int queryPeriod, final int currentPageSize, final String pageToken) {
        // The impl takes both query styles in one call, with -1 marking the unused part. This
        // overload queries by period and leaves start and end as -1. For example, period 7 with
        // page size 20 sends (7, -1, -1, 20, pageToken).
        mGameSDKImpl.queryHistoryOrders(queryPeriod, -1, -1, currentPageSize, pageToken);
    }

    /**
     * @param queryStartTime     History query start time
     * @param queryEndTime       History query end time
     * @param currentPageSize    current limit
     * @param pageToken          current offset
     */
    public void queryHistoryOrders(final long queryStartTime, final long queryEndTime, final int currentPageSize,
                                   final String pageToken) {
        // Here the period is -1 so that the explicit start and end times are used. For example,
        // (-1, start, end, 20, pageToken).
        mGameSDKImpl.queryHistoryOrders(-1, queryStartTime, queryEndTime, currentPageSize, pageToken);
    }

    public void queryPayDetails(Activity activity, GameSdkCallbackListener gameSdkCallbackListener) {
        // Pay details come from WebPayService, not the impl. The result arrives only through the
        // listener.
        WebPayService.INSTANCE.getPayData(gameSdkCallbackListener);
    }

    /**
     * Query the basic product data.
     * @param context screen activity context.
     * @param prodIds The product id(s).
     * @param gpPayType The product type.
     */
    public void queryProductSkuDetails(Context context, ArrayList<String> prodIds, GpPayType gpPayType) {
        mGameSDKImpl.queryProductSkuDetails(context, prodIds, gpPayType);
    }

    /**
     * Open Questionnaire Survey.
     * @param roleId User role id.
     * @param cpServerId Server id
     */
    public void questionnaire(String roleId, String cpServerId) {
        mGameSDKImpl.questionnaire(roleId, cpServerId);
    }

    /**
     * recaptcha
     * @param url                 Url adding parameters
     * @param recaptchaWindType   Window type
     * @param callback            Callback
     */
    public void recaptcha(String url, RecaptchaWindType recaptchaWindType, RecaptchaResultCallBack callback) {
        mGameSDKImpl.recaptcha(url, recaptchaWindType, callback);
    }

    public void receiveExchangeProduct(String cpServerId, String cpServerName, String outTradeNo, String productId,
                                       String notifyUrl, String extensionInfo) {
        mGameSDKImpl.receiveExchangeProduct(cpServerId, cpServerName, outTradeNo, productId, notifyUrl, extensionInfo);
    }

    public void setGameExtraInfo(Map<String, String> map) {
        // Stored through GameExtraInfo directly, not through the impl.
        GameExtraInfo.setGameExtraInfo(map);
    }

    public void setNightPushEnabled(boolean enabled) {
        mGameSDKImpl.setNightPushEnabled(enabled);
    }

    public void showGameTerms() {
        mGameSDKImpl.showGameTerms();
    }

    /**
     * showNotice
     * @param url Url
     */
    public void showNotice(String url) {
        mGameSDKImpl.showNotice(url);
    }

    public void showPrivacyPolicy(int cpServerArea) {
        mGameSDKImpl.showPrivacyPolicy(cpServerArea);
    }

    public void showUserAgreement(int cpServerArea) {
        mGameSDKImpl.showUserAgreement(cpServerArea);
    }

    /**
     * Switch account
     */
    public void switchAccount() {
        mGameSDKImpl.switchAccount();
    }

    public void triggerScreenMonitor(String triggerId, int duration, final Map<String, String> extra) {
        // Handled statically by ScreenMonitorManager, not through the impl.
        ScreenMonitorManager.triggerScreenMonitor(triggerId, duration, extra);
    }

    /**
     * Share text to Twitter.
     * @param activity context.
     * @param text data.
     */
    public void twitterShare(Activity activity, String text) {
        mGameSDKImpl.twitterShare(activity, text);
    }

    /**
     * Share text and an image to Twitter.
     * @param activity context.
     * @param text data.
     * @param uri uri data.
     */
    public void twitterShare(Activity activity, String text, Uri uri) {
        mGameSDKImpl.twitterShare(activity, text, uri);
    }

    /**
     * Update CS user information.
     * @param roleId User role id.
     * @param roleName User role name.
     * @param cpServerId Server id
     * @param customData Custom information.
     */
    public void updateCSUserInfo(String roleId, String roleName, String cpServerId, String customData) {
        mGameSDKImpl.updateCSUserInfo(roleId, roleName, cpServerId, customData);
    }

    /**
     * uploadArchive
     * @param localFilePath Local archive path
     * @param localArchiveDesc Local save name
     * @param localArchiveTime Local save time
     * @param archiveSlot Archive slot
     * @param callback Callback
     */
    public void uploadArchive(Activity activity, String localFilePath, String localArchiveDesc,
                              long localArchiveTime, String archiveSlot, GSGameSdkCallbackListener callback) {
        mGameSDKImpl.uploadArchive(activity, localFilePath, localArchiveDesc, localArchiveTime, archiveSlot, callback);
    }

    /**
     * Open user center
     */
    public void userCenter() {
        mGameSDKImpl.userCenter();
    }

    /**
     * Open user center
     */
    public void userCenter(String roleId, String roleName, String cpServerId, String customData) {
        mGameSDKImpl.userCenter(roleId, roleName, cpServerId, customData);
    }

    /**
     * Get UserInfo.
     */
    public void userInfo() {
        mGameSDKImpl.userInfo();
    }

    /**
     * Open User Information Bind.
     */
    public void userInformationBind() {
        mGameSDKImpl.userInformationBind();
    }
}
