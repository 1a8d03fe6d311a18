/*
 * Declares the SDK calls the game makes: setup and session, payment and store queries, event
 * tracking, sharing, customer service and web pages, archives and network probing. Only getUDID,
 * isLogin and getNightPushEnabled return a value. Every other method is void, so its results can
 * come back only through a callback or listener argument, or through an object handed in earlier,
 * such as the GSCallback given to init or addCallback.
 */
package com.gs.android.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.base.commonlib.bridge.LocationManagerCallback;
import com.calvalio.networkprobe.listener.NetworkProbeListener;
import com.gs.android.base.common.GSGameSdkCallbackListener;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.interfaces.IUserBindInforCallback;
import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.pay.CommonPayData;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.recaptcha.RecaptchaWindType;
import com.gs.android.base.service.MessageCountArrivedCallback;
import com.gs.android.pay.GpPayType;

import java.util.ArrayList;
import java.util.Map;

/**
 * What the SDK offers the game, as GameSDKImpl implements it.
 */
public interface IGameSDK {

    /**
     * Same shape as firebaseTrackEvent: a Context, an event key and a value map.
     */
    void appsflyerTrackEvent(Context context, String eventKey, Map<String, Object> eventValues);

    void firebaseTrackEvent(Context context, String eventKey, Map<String, Object> eventValues);

    /**
     * Takes no Context, unlike the other two track methods, and labels the event with a page name
     * and a module name.
     */
    void internalTrackEvent(String eventKey, String pageName, String moduleName, Map<String, Object> eventValues);

    /**
     * Returns nothing and takes no callback, so any outcome reaches the game through a callback
     * registered elsewhere.
     */
    void pay(String cpServerId, String cpServerName, String outOrderNo, CommonPayData payData, String notifyUrl,
             String extensionInfo, GpPayType gpPayType);

    void notifyZone(String serverName, String roleId, String roleName, String cpServerId, String cpServerName);

    void createRole(String roleId, String roleName, String cpServeId, String cpServerName);

    /**
     * startTime and endTime are long while queryPeriod is int; pageSize and nextPageToken are
     * passed alongside them.
     */
    void queryHistoryOrders(int queryPeriod, long startTime, long endTime, int pageSize, String nextPageToken);

    void queryProductSkuDetails(Context context, ArrayList<String> productIdList, GpPayType gpPayType);

    void receiveExchangeProduct(String cpServerId, String cpServerName, String outOrderNo, String productId,
                                String notifyUrl, String extensionInfo);

    void queryExchangeProducts();

    /**
     * One of the three methods that return a value directly, with isLogin and getNightPushEnabled.
     */
    String getUDID();

    void manageSub(Activity activity, String productId);

    void appOnline(Activity activity);

    void appOffline(Activity activity);

    void userInformationBind();

    void fetchUserBindInfor(IUserBindInforCallback userBindInforCallback);

    void fetchUnreadMessageCount(MessageCountArrivedCallback messageCountArrivedCallback);

    void fetchUserMessages(IUserMessagesCallback userMessagesCallback);

    /**
     * Takes a GSCallback, the same type addCallback accepts.
     */
    void init(Activity activity, String merchantId, String appId, String serverId, String appKey, GSCallback callback);

    boolean isLogin();

    void login(Activity activity);

    void logout();

    void appDestroy(Activity activity);

    void customerService();

    /**
     * Overload with an Activity and role, server and custom data; the no-argument form above
     * passes none of these.
     */
    void customerService(Activity activity, String roleId, String roleName, String cpServerid, String customData);

    void userCenter();

    /**
     * Same role, server and custom data as the customerService overload, but without an Activity.
     */
    void userCenter(String roleId, String roleName, String cpServerId, String customData);

    void userInfo();

    void addCallback(GSCallback callback);

    void switchAccount();

    void facebookShare(Activity activity, String content);

    /**
     * Overloads differ by payload: facebookShare takes either text or a Uri, while twitterShare
     * takes text alone or text with a Uri.
     */
    void facebookShare(Activity activity, Uri uri);

    void twitterShare(Activity activity, String content);

    void twitterShare(Activity activity, String content, Uri uri);

    void questionnaire(String roleId, String cpServerId);

    void setNightPushEnabled(boolean enable);

    /**
     * Getter paired with setNightPushEnabled.
     */
    boolean getNightPushEnabled();

    void updateCSUserInfo(String roleId, String roleName, String cpServerid, String customData);

    void showPrivacyPolicy(int cpServerArea);

    void showUserAgreement(int cpServerArea);

    void showGameTerms();

    void showNotice(String url);

    void getLocationInfo(Activity activity, LocationManagerCallback callback);

    void recaptcha(String url, RecaptchaWindType recaptchaWindType, RecaptchaResultCallBack callback);

    /**
     * Every archive call takes an Activity first and a GSGameSdkCallbackListener last.
     */
    void deleteArchive(Activity activity, String archiveId, GSGameSdkCallbackListener callback);

    void downloadArchive(Activity activity, String archiveId, String localFilePath, GSGameSdkCallbackListener callback);

    void fetchArchiveInfo(Activity activity, GSGameSdkCallbackListener callback);

    /**
     * Only uploadArchive names an archiveSlot; openArchiveManager takes the same local-file
     * details without one.
     */
    void uploadArchive(Activity activity, String localFilePath, String localArchiveDesc, long localArchiveTime,
                       String archiveSlot, GSGameSdkCallbackListener callback);

    void openArchiveManager(Activity activity, String localFilePath, String localArchiveDesc, long localArchiveTime,
                            GSGameSdkCallbackListener callback);

    /**
     * Takes a Context rather than an Activity and reports through NetworkProbeListener.
     */
    void probeNetwork(Context context, NetworkProbeListener listener);
}
