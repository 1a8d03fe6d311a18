/*
 * Connects the Unity game layer to the GameSDK singleton for account, payment, analytics, cloud
 * save and agreement features. Most of the public methods return early unless mSdkState, which
 * comes from ASdk, is INIT_SUC. Results come back later, either through this object's GSCallback
 * methods or through listeners created per call, and are passed to Unity with
 * UnityAgent.SendMessageToUnity as a message type, a success or failure code and a JSON or empty
 * string. initialize() must run first, and only accepting or ignoring the game terms sets
 * INIT_SUC. Logout, the logout callback and an invalid account all reset the state to NONE, and
 * mPayState tracks one purchase across pay(), its callbacks and onResume().
 */
package com.bilibili.warmsnow;

import android.os.Bundle;
import android.util.Log;

import com.gs.android.GameSDK;
import com.gs.android.base.common.GSGameSdkCallbackListener;
import com.gs.android.base.common.GSGameSdkError;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.SkuDetailsEntity;
import com.gs.android.base.pay.CommonPayData;
import com.gs.android.pay.GpPayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the callback in initialize(), so the SDK's terms, login, logout and payment events all
 * arrive on this instance.
 */
public class Sdk extends ASdk implements GSCallback {

    /**
     * These hold the uid and username from the last onLoginSuccess. They are static, so every Sdk
     * instance shares them, and logout does not clear them.
     */
    private static String mBiliUserName = "";
    private static long mBiliId = 0;

    private void accountCallBack() {
    }

    @Override
    public String getChannelId() {
        // The channel id is read from the SDK config on every call and nothing is cached here.
        return com.gs.android.base.config.GameModel.getChannelId();
    }

    public Sdk(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    public void initialize() {
        super.initialize();
        // SDK init runs only when the state is not already INIT_SUC. The terms screen is shown
        // either way, and its callbacks are what finish start-up. Calling initialize() again after
        // logout (state NONE) runs init again.
        if (mSdkState != SdkState.INIT_SUC) {
            Log.i("WarmSnowSDK", "Init SDK : \n merchant_id:" + mMainActivity.getString(R.string.sdk_merchant_id) + "\n app_id:" + mMainActivity.getString(R.string.sdk_app_id) + "\n server_id:" + mMainActivity.getString(R.string.sdk_server_id));
            //初始化SDK
            GameSDK.getInstance().init(mMainActivity, mMainActivity.getString(R.string.sdk_merchant_id), mMainActivity.getString(R.string.sdk_app_id), mMainActivity.getString(R.string.sdk_server_id), mMainActivity.getString(R.string.sdk_app_key), this);
        }
        //显示游戏TOS
        GameSDK.getInstance().showGameTerms();
    }

    /**
     * 显示账户系统
     */
    @Override
    public void login() {
        // Login is refused until a terms callback has set INIT_SUC. The result arrives later in
        // onLoginSuccess or onLoginFailure.
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
        if (null == mMainActivity) {
            return;
        }
        Log.i("WarmSnowSDK", " Login SDK");
        GameSDK.getInstance().login(mMainActivity);
    }

    @Override
    public void logout() {
        // Local state resets right away without waiting for an SDK callback. Every gated method
        // then returns early until initialize() and the terms flow run again.
        GameSDK.getInstance().logout();
        mSdkState = SdkState.NONE;
        UnityAgent.SendMessageToUnity(UnityAgent.BACK_TO_TITLE, UnityAgent.SUCCESS, "");
    }

    @Override
    public void onSwitchAccount() {

    }

    @Override
    public void pay(final String param) {
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
        if (null == mMainActivity) {
            return;
        }
        // PAYING is set before parsing so that onResume can detect a purchase that was left
        // without any result. An exception below replaces PAYING with EXCEPTION.
        mPayState = PayState.PAYING;
        try {
            //组装参数跳转SDK付费界面
            JSONObject jsonObject = new JSONObject(param);
            // The server id and name come from string resources, not from param.
            String serverId = mMainActivity.getString(R.string.sdk_cp_server_id);
            String serverName = mMainActivity.getString(R.string.sdk_cp_server_name);
            String cpOrderNumber = jsonObject.getString("orderId");
            String cpProductId = jsonObject.getString("productId");
            String url = jsonObject.getString("url");
            String price = jsonObject.getString("totalFee");
            String starNum = jsonObject.getString("star");
            String orderSign = jsonObject.getString("orderSign");
            // totalFee and star must be whole numbers. For example, "600" and "60" become 600 and
            // 60, while "6.00" throws NumberFormatException and ends in the catch. The product id
            // fills both of the first two fields.
            CommonPayData commonPayData = new CommonPayData(
                    cpProductId,
                    cpProductId,
                    Integer.parseInt(price),
                    Integer.parseInt(starNum),
                    orderSign);
            // The game's order id is passed twice, as the order number and again in the
            // second-to-last slot.
            GameSDK.getInstance().pay(serverId, serverName, cpOrderNumber, commonPayData, url, cpOrderNumber, GpPayType.INAPP);
        } catch (Exception e) {
            // Every failure to build or start the purchase gives the same empty PAY_RESULT FAILED
            // message, so Unity cannot tell a parse error from an SDK exception.
            Log.d("WarmSnowSDK", "pay Exception\n" + e.getMessage());
            UnityAgent.SendMessageToUnity(UnityAgent.PAY_RESULT, UnityAgent.FAILED, "");
            mPayState = PayState.EXCEPTION;
        }
    }

    @Override
    public void appsflyerTrackEven(final String eventName) {
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
        Log.d("WarmSnowSDK", "SDK appsflyerTrackEven");
        // The event carries an empty value map, so eventName is the only event data sent.
        HashMap<String, Object> eventValues = new HashMap<String, Object>();

        GameSDK.getInstance().appsflyerTrackEvent(mMainActivity, eventName, eventValues);
    }

    @Override
    public void openUserCenter(final String roleId, final String roleName) {
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
        // The server id comes from resources, and the last argument is always an empty string.
        GameSDK.getInstance().userCenter(roleId, roleName, mMainActivity.getString(R.string.sdk_cp_server_id), "");
    }

    @Override
    public void notifyZone(final String roleId, final String roleName, final String createTime, final int lv) {
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
        // createTime and lv are not passed on. The server-name resource goes first, then the role,
        // then the CP server id and name.
        GameSDK.getInstance().notifyZone(mMainActivity.getString(R.string.sdk_server_name), roleId, roleName, mMainActivity.getString(R.string.sdk_cp_server_id), mMainActivity.getString(R.string.sdk_cp_server_name));
    }

    @Override
    public void createRole(final String roleId, final String roleName, final String createTime) {
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
        // createTime is not passed on; the server id and name come from resources.
        GameSDK.getInstance().createRole(roleId, roleName, mMainActivity.getString(R.string.sdk_cp_server_id), mMainActivity.getString(R.string.sdk_cp_server_name));
    }

    @Override
    public String getSdkDeviceId() {
        // This is not gated on the init state, so it is called even before the terms are accepted.
        return GameSDK.getInstance().getUDID();
    }

    @Override
    public void uploadArchive(String localFilePath, String localArchiveDesc, long localArchiveTime) {
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
        // Each outcome sends one CLOUD_UPLOAD_INFO message: SUCCESS from onSuccess, and FAILED
        // from both onError and onFailed, so Unity cannot tell the two kinds of failure apart.
        GameSDK.getInstance().uploadArchive(mMainActivity, localFilePath, localArchiveDesc, localArchiveTime,
                " ", new GSGameSdkCallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Log.i("WarmSnowSDK", "uploadArchive: Archive uploaded successfully.");
                UnityAgent.SendMessageToUnity(UnityAgent.CLOUD_UPLOAD_INFO, UnityAgent.SUCCESS, "");
            }

            @Override
            public void onError(GSGameSdkError gsGameSdkError) {
                Log.e("WarmSnowSDK", "uploadArchive: Error");
                UnityAgent.SendMessageToUnity(UnityAgent.CLOUD_UPLOAD_INFO, UnityAgent.FAILED, "");
            }

            @Override
            public void onFailed(GSGameSdkError gsGameSdkError) {
                Log.e("WarmSnowSDK", "uploadArchive: Failed");
                UnityAgent.SendMessageToUnity(UnityAgent.CLOUD_UPLOAD_INFO, UnityAgent.FAILED, "");
            }
        });
    }

    @Override
    public void downloadArchive(final String archiveID, final String localFilePath) {
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
        // This uses the same three-way mapping as uploadArchive, but under CLOUD_DOWNLOAD_INFO,
        // and the returned bundle is ignored.
        GameSDK.getInstance().downloadArchive(mMainActivity, archiveID, localFilePath,
                new GSGameSdkCallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Log.i("WarmSnowSDK", "downloadArchive: Archive downloaded successfully.");
                UnityAgent.SendMessageToUnity(UnityAgent.CLOUD_DOWNLOAD_INFO, UnityAgent.SUCCESS, "");
            }

            @Override
            public void onError(GSGameSdkError gsGameSdkError) {
                Log.e("WarmSnowSDK", "downloadArchive: Error");
                UnityAgent.SendMessageToUnity(UnityAgent.CLOUD_DOWNLOAD_INFO, UnityAgent.FAILED, "");
            }

            @Override
            public void onFailed(GSGameSdkError gsGameSdkError) {
                Log.e("WarmSnowSDK", "downloadArchive: Failed");
                UnityAgent.SendMessageToUnity(UnityAgent.CLOUD_DOWNLOAD_INFO, UnityAgent.FAILED, "");
            }
        });
    }

    @Override
    public void fetchArchiveInfo() {
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
        GameSDK.getInstance().fetchArchiveInfo(mMainActivity, new GSGameSdkCallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // On success Unity always gets a JSON object. The SDK's archiveId key is renamed
                // to archiveID. A null bundle, or a null archiveId (a put with a null value
                // removes the key), gives "{}".
                JSONObject param = new JSONObject();
                if (bundle != null) {
                    try {
                        param.put("archiveID", bundle.getString("archiveId"));
                    } catch (JSONException e) {
                        // Even if the put fails, the message below still reports SUCCESS.
                        Log.e("WarmSnowSDK", "fetchArchiveInfo onSuccess catch: ", e);
                        e.printStackTrace();
                    }
                }
                UnityAgent.SendMessageToUnity(UnityAgent.CLOUD_ARCHIVEID, UnityAgent.SUCCESS, param.toString());
            }

            @Override
            public void onError(GSGameSdkError gsGameSdkError) {
                // Errors are reported to Unity as a Cloud_ArchiveID message with code 1.
                Log.e("WarmSnowSDK", "fetchArchiveInfo: Error");
                // Both onError and onFailed send the same empty failure, unlike onSuccess, which
                // sends JSON.
                UnityAgent.SendMessageToUnity(UnityAgent.CLOUD_ARCHIVEID, UnityAgent.FAILED, "");
            }

            @Override
            public void onFailed(GSGameSdkError gsGameSdkError) {
                Log.e("WarmSnowSDK", "fetchArchiveInfo: Failed");
                UnityAgent.SendMessageToUnity(UnityAgent.CLOUD_ARCHIVEID, UnityAgent.FAILED, "");
            }
        });
    }

    @Override
    public void deleteArchive(String archiveID) {
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
        // Deletion results are only logged, and Unity gets no message for any outcome.
        GameSDK.getInstance().deleteArchive(mMainActivity, archiveID, new GSGameSdkCallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {}

            @Override
            public void onError(GSGameSdkError gsGameSdkError) {
                Log.e("WarmSnowSDK", "deleteArchive: Error");
            }

            @Override
            public void onFailed(GSGameSdkError gsGameSdkError) {
                Log.e("WarmSnowSDK", "deleteArchive: Failed");
            }
        });
    }

    @Override
    public void openArchiveManager(String localFilePath, String localArchiveDesc, long localArchiveTime) {
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
        Log.i("WarmSnowSDK", "Cloud Archive Path: " + localFilePath);
        // Every outcome of the archive manager is only logged, and no message goes back to Unity
        // from here.
        GameSDK.getInstance().openArchiveManager(mMainActivity, localFilePath, localArchiveDesc, localArchiveTime, new GSGameSdkCallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Log.i("WarmSnowSDK", "openArchiveManager: Archive open successfully.");
            }

            @Override
            public void onError(GSGameSdkError gsGameSdkError) {
                Log.e("WarmSnowSDK", "openArchiveManager: Error");
            }

            @Override
            public void onFailed(GSGameSdkError gsGameSdkError) {
                Log.e("WarmSnowSDK", "openArchiveManager: Failed");
            }
        });
    }

    /**
     * This is a no-op, so share requests get neither an SDK call nor a reply to Unity.
     */
    @Override
    public void shareImg(String imgPath, String title, String desc, String url) {

    }

    @Override
    public void showAgreementWithLicence() {
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
        // The two agreement screens both require INIT_SUC and pass the same argument, 1,
        // unchanged.
        GameSDK.getInstance().showUserAgreement(1);
    }

    @Override
    public void showAgreementWithPrivacy() {
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
        GameSDK.getInstance().showPrivacyPolicy(1);
    }

    @Override
    public void onExit() {
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
    }

    /**
     * 用户中心，用户账号注销接口
     *
     * @param msg
     */
    @Override
    public void closeAccountWithUserInfo(final String msg) {
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reports the app online, which pairs with appOffline in onPause and onStop.
        GameSDK.getInstance().appOnline(mMainActivity);

        // Coming back from the background while still PAYING means no pay callback has arrived
        // yet, so Unity is told the payment failed and the state becomes DISCARD. Because the
        // state has left PAYING, this fires once per purchase. A later onPaySuccess or
        // onPayFailure still sends its own PAY_RESULT and overwrites the state.
        if (mIsFromBackground == true && mPayState == PayState.PAYING) {
            UnityAgent.SendMessageToUnity(UnityAgent.PAY_RESULT, UnityAgent.FAILED, "");
            mPayState = PayState.DISCARD;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onStop both report offline, so a pause followed by a stop sends appOffline
        // twice.
        GameSDK.getInstance().appOffline(mMainActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        GameSDK.getInstance().appOffline(mMainActivity);
    }

    @Override
    public void onDestroy() {
        // The SDK is notified before the base class runs its own teardown.
        GameSDK.getInstance().appDestroy(mMainActivity);
        super.onDestroy();
    }

    @Override
    public void onAccountInvalid() {
        // This has the same effect as onLogout: state NONE and an ACCOUNT_INVALID FAILED message,
        // with no log line.
        mSdkState = SdkState.NONE;
        UnityAgent.SendMessageToUnity(UnityAgent.ACCOUNT_INVALID, UnityAgent.FAILED, "");
    }

    @Override
    public void onGameTermsSuccess(boolean enableNighttimePush) {
        // The night-time push choice is dropped, so accepting the terms follows exactly the same
        // path as ignoring them.
        onGameTermsIgnore();
    }

    @Override
    public void onGameTermsIgnore() {
        // This is the only place where mSdkState becomes INIT_SUC, and from here on the gated
        // methods do their work. Unity learns of it through SDK_INITED SUCCESS.
        mSdkState = SdkState.INIT_SUC;
        Log.i("WarmSnowSDK", "Init Success!");
        UnityAgent.SendMessageToUnity(UnityAgent.SDK_INITED, UnityAgent.SUCCESS, "");
    }

    @Override
    public void onGameTermsRefuse(int code, String msg) {
        // The state is left unchanged, so the gated methods keep returning early. Unity gets
        // SDK_INITED FAILED and the code and message are only logged.
        Log.d("WarmSnowSDK", "onGameTermsRefuse\n" + code + "\nErrorMessage : " + msg);
        UnityAgent.SendMessageToUnity(UnityAgent.SDK_INITED, UnityAgent.FAILED, "");
    }

    @Override
    public void onLoginSuccess(Bundle info) {
        // info is read without a null check. login_type is read as an int and turned into a string
        // only for the log.
        String uid = info.getString("uid");
        String username = info.getString("username");
        String token = info.getString("access_token");
        String login_type = String.valueOf(info.getInt("login_type"));

        Log.d("WarmSnowSDK", "login onSuccess"
                + " uid: " + uid
                + " username: " + username
                + " login_type: " + login_type);

        // uid must be a decimal number; for example, "12345" becomes 12345. A non-numeric or
        // missing uid throws NumberFormatException here, before anything is sent to Unity.
        mBiliId = Long.parseLong(uid);
        mBiliUserName = username;
        // Unity receives uid, username, token and the package name as one JSON object under
        // LOGIN_RESULT SUCCESS. Any key whose value is null is left out.
        JSONObject param = new JSONObject();
        try {
            param.put("uid", uid);
            param.put("username", username);
            param.put("token", token);
            param.put("packageName", mMainActivity.getPackageName());
        } catch (JSONException e) {
            Log.e("WarmSnowSDK", "login onSuccess: ", e);
            e.printStackTrace();
        }
        Log.w("WarmSnowSDK", "收到 sdk 登录信息，向unity 发送数据");
        UnityAgent.SendMessageToUnity(UnityAgent.LOGIN_RESULT, UnityAgent.SUCCESS, param.toString());
    }

    @Override
    public void onLoginFailure(int errorCode, String msg) {
        String code = String.valueOf(errorCode);
        Log.d("WarmSnowSDK", "login onFailed\n" + "ErrorCode : " + code + "\nErrorMessage : " + msg);

        JSONObject obj = new JSONObject();
        try {
            // Only errorCode goes to Unity; msg appears only in the log.
            obj.put("errorCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnityAgent.SendMessageToUnity(UnityAgent.LOGIN_RESULT, UnityAgent.FAILED, obj.toString());
    }

    /**
     * These empty methods satisfy GSCallback and drop the events they receive.
     */
    @Override
    public void onGetUserInfoSuccess(Bundle bundle) {

    }

    @Override
    public void onGetUserInfoFailure(int code, String msg) {

    }

    @Override
    public void onLogout() {
        Log.d("WarmSnowSDK", "onLogout");
        // The state resets exactly as in onAccountInvalid, so Unity gets ACCOUNT_INVALID rather
        // than the BACK_TO_TITLE message that logout() sends.
        mSdkState = SdkState.NONE;
        UnityAgent.SendMessageToUnity(UnityAgent.ACCOUNT_INVALID, UnityAgent.FAILED, "");
    }

    @Override
    public void onPaySuccess(String CPTradeNo, String BSTradeNo) {
        Log.d("WarmSnowSDK", "pay onSuccess CPTradeNo: " + CPTradeNo + "\nBSTradeNo: " + BSTradeNo);
        JSONObject obj = new JSONObject();
        try {
            // Only BSTradeNo reaches Unity, as sdkOrderId, while CPTradeNo is only logged.
            obj.put("sdkOrderId", BSTradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnityAgent.SendMessageToUnity(UnityAgent.PAY_RESULT, UnityAgent.SUCCESS, obj.toString());
        // SUC is set after Unity has been told, whatever the state was before, including DISCARD.
        mPayState = PayState.SUC;
    }

    @Override
    public void onPayFailure(int errorCode, String msg) {
        String code = String.valueOf(errorCode);
        Log.d("WarmSnowSDK", "pay onFailed\n" + code + "\nErrorMessage : " + msg);
        JSONObject obj = new JSONObject();
        try {
            // Unlike login failures, payment failures carry both the numeric code and the SDK's
            // message, as "code" and "desc".
            obj.put("code", errorCode);
            obj.put("desc", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnityAgent.SendMessageToUnity(UnityAgent.PAY_RESULT, UnityAgent.FAILED, obj.toString());
        mPayState = PayState.FAIL;
    }

    @Override
    public void onBindInfoViewClosed() {

    }

    @Override
    public void onUserCenterClosed(boolean hasRedDot) {
        // Closing the user center only logs, and only when the state is not INIT_SUC; hasRedDot is
        // ignored.
        if (SdkState.INIT_SUC != mSdkState) {
            Log.e("WarmSnowSDK", "SDK DO NOT INIT OK!!!");
            return;
        }
    }

    /**
     * The history-order, exchange, upgrade, SKU and share callbacks below are empty, so these
     * results never reach Unity.
     */
    @Override
    public void onQueryHistoryOrdersSuccess(String orders, String nextPageToken) {

    }

    @Override
    public void onQueryHistoryOrdersFailure(int code, String msg) {

    }

    @Override
    public void onQueryExchangeProductsSuccess(List<String> products) {

    }

    @Override
    public void onQueryExchangeProductsFailure(int code, String msg) {

    }

    @Override
    public void onReceiveExchangeProductSuccess(String googleOrderId, String productId, String cpExchangeTransactionId) {

    }

    @Override
    public void onReceiveExchangeProductFailure(int code, String msg) {

    }

    @Override
    public void onUserUpgrade(Bundle bundle) {

    }

    @Override
    public void queryProductSkuDetailsSuccess(ArrayList<SkuDetailsEntity> productList) {

    }

    @Override
    public void queryProductSkuDetailsFail(int errorCode, String error) {

    }

    @Override
    public void onShareSuccess(int from, String info) {

    }

    @Override
    public void onShareFailure(int from, int code, String errorInfo) {

    }
}
