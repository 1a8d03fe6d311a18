/*
 * Fans out SDK events (login, logout, account switch, terms, payment, share, exchange and order
 * queries) to a primary GSCallback set by init and to any extra listeners registered through
 * addCallback. Each dispatch notifies the primary first, when it is set, and then the extras in
 * registration order. Several events also do side work: login and payment results are recorded
 * through OperationsTrackDataApi, and session-ending events reset AiHelp, DC, cloud-storage and
 * announcement user state. Accepting or ignoring the terms triggers a remote config request. Both
 * listener fields are static, so every caller in the process shares them.
 */
package com.gs.android.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.rc.CollectorManager;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.SkuDetailsEntity;
import com.gs.android.base.model.User;
import com.gs.android.base.net.Host;
import com.gs.android.base.pay.GlobalPayConstant;
import com.gs.android.base.screenMonitor.ScreenMonitorManager;
import com.gs.android.base.service.AiHelpService;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.service.CloudStorageService;
import com.gs.android.base.service.DcService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.GlobalCallbackManager;
import com.calvalio.networkprobe.GscNetworkProbeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 回调帮助类
 */
public class GSCallbackHelper {

    /**
     * Primary listener; it stays null until init is called, and every dispatch skips it while
     * null.
     */
    private static GSCallback gsCallback;


    /**
     * Extra listeners, kept in registration order with no duplicates. This class never removes an
     * entry, so a listener added here keeps receiving events.
     */
    private static final List<GSCallback> extraCallbackList = new ArrayList<>();

    public static void addCallback(GSCallback gsCallback){
        // The duplicate check uses equals through contains, so adding the same listener twice
        // leaves one entry, and that listener is notified once per event.
        if(!extraCallbackList.contains(gsCallback)){
            extraCallbackList.add(gsCallback);
        }
    }

    /**
     * Unlike addCallback, a second call overwrites the previous primary instead of keeping both.
     */
    public static void init(GSCallback callback) {
        gsCallback = callback;
    }

    /**
     * 获取登录信息失败回调
     *
     * @param code 错误码
     * @param msg  信息
     */
    public static void onGetUserInfoFailed(int code, String msg) {
        if (gsCallback != null) {
            gsCallback.onGetUserInfoFailure(code, msg);
        }

        if(extraCallbackList != null){
            // As in every broadcast here, an exception thrown by one listener stops the remaining
            // ones from being notified, because the loop has no catch.
            for(GSCallback callback: extraCallbackList){
                callback.onGetUserInfoFailure(code,msg);
            }
        }
    }

    /**
     * 获取登录信息成功回调
     *
     * @param bundle 和登录回调一致
     */
    public static void onGetUserInfoSuccess(Bundle bundle) {
        if (gsCallback != null) {
            gsCallback.onGetUserInfoSuccess(bundle);
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onGetUserInfoSuccess(bundle);
            }
        }
    }

    /**
     * 登录失败回调
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    public static void onLoginFailed(int code, String msg) {
        // Tracks the failure before any listener runs. Arguments are alternating key and value
        // pairs. result is "2" for failure, where success sends "1". login_module and
        // skip_quick_login are flattened to "1" or "0" from the silent-login and quick-login-skip
        // flags.
        OperationsTrackDataApi.apiEvent("login","finish", OperationsTrackDataApi.createStringHashMap("result","2",
                "code",String.valueOf(code),"message",msg,"login_module",GameModel.isSilentLogin()?"1":"0","skip_quick_login", FeatureFlagsManager.getInstance().isQuickLoginSkip()?"1":"0"));
        if (gsCallback != null) {
            gsCallback.onLoginFailure(code, msg);
        }
        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onLoginFailure(code,msg);
            }
        }
    }

    /**
     * 登录成功回调
     *
     * @param user 包括登录信息的user对象
     */
    public static void onLoginSuccess(final User user) {
        // The success event records the login source as type, using "" when user is null, and the
        // same two flags as the failure path.
        OperationsTrackDataApi.apiEvent("login","finish", OperationsTrackDataApi.createStringHashMap("result","1",
                "type",user!= null? user.getLoginFrom():"","login_module",GameModel.isSilentLogin()?"1":"0","skip_quick_login", FeatureFlagsManager.getInstance().isQuickLoginSkip()?"1":"0"));
        // These service hooks run before any listener is notified: cached cloud-storage user info
        // is cleared, then screen monitoring and the collector report are triggered.
        CloudStorageService.INSTANCE.clearUserInfor();
        ScreenMonitorManager.loginTrigger();
        CollectorManager.getInstance().report(SDKLoader.applicationContext);

        if (gsCallback != null) {
            // expire_times is converted to a String, while login_type and is_new_user stay ints,
            // so readers must use getInt for those two keys.
            Bundle bundle = new Bundle();
            bundle.putString("uid", user.getUid());
            bundle.putString("username", user.getuName());
            bundle.putString("access_token", user.getAccessKey());
            bundle.putString("expire_times", String.valueOf(user.getExpires()));
            bundle.putString("refresh_token", user.getRefreshToken());
            bundle.putString("avatar", user.getFace());
            bundle.putString("s_avatar", user.getsFace());
            bundle.putInt("login_type", user.getLoginType());
            bundle.putString("id_token", user.getIdToken());
            bundle.putInt("is_new_user", user.getIsNewUser());

            gsCallback.onLoginSuccess(bundle);
            // Extras are notified only inside the primary check, so if init has not been called,
            // extra listeners receive no login success. All listeners share this one Bundle
            // instance.
            if(extraCallbackList != null){
                for(GSCallback callback: extraCallbackList){
                    callback.onLoginSuccess(bundle);
                }
            }
        }

        // uid and mid are posted to the global callback under "login" on a pool thread, so this
        // can run after or alongside the listeners above. It runs whether or not a primary
        // listener is set.
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("uid", user.getUid());
                bundle.putString("mid", user.getMid());
                GlobalCallbackManager.getInstance().getCallback().callback("login", bundle);
            }
        });


    }

    /**
     * 用户中心关闭回调
     *
     * @param hasRedDot 是否有红点
     */
    public static void onUserCenterClosed(boolean hasRedDot) {
        // Only the primary listener hears this event; extras are not notified.
        if (gsCallback != null) {
            gsCallback.onUserCenterClosed(hasRedDot);
        }
    }

    /**
     * 登出回调
     */
    public static void onLogout() {
        //清空AiHelp的用户信息
        AiHelpService.INSTANCE.resetUserInfo();
        // Session-bound state is reset before listeners run: DC is stopped, cached cloud-storage
        // user info is cleared and the announcement user is unset.
        DcService.INSTANCE.dcStop();
        CloudStorageService.INSTANCE.clearUserInfor();
        AnnouncementService.INSTANCE.setUserInfo(null);
        if (gsCallback != null) {
            gsCallback.onLogout();
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onLogout();
            }
        }
    }

    /**
     * 绑定界面关闭
     */
    public static void onBindInfoViewClosed() {
        // Primary only, like onUserCenterClosed.
        if (gsCallback != null) {
            gsCallback.onBindInfoViewClosed();
        }
    }

    /**
     * 切换账号回调
     */
    public static void onSwitchAccount() {
        //清空AiHelp的用户信息
        AiHelpService.INSTANCE.resetUserInfo();
        // Same reset as onLogout, except that cloud-storage user info is not cleared here.
        DcService.INSTANCE.dcStop();
        AnnouncementService.INSTANCE.setUserInfo(null);
        if (gsCallback != null) {
            gsCallback.onSwitchAccount();
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onSwitchAccount();
            }
        }
    }

    /**
     * 退出sdk回调
     */
    public static void onExit() {
        if (gsCallback != null) {
            gsCallback.onExit();
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onExit();
            }
        }
    }

    /**
     * 同意游戏协议回调
     *
     * @param enable_nighttime_push  是否开启夜间推送
     */
    public static void onGameTermsSuccess(boolean enable_nighttime_push) {
        // Listeners run before the config request that follows. onGameTermsRefuse makes no such
        // request.
        if (gsCallback != null) {
            gsCallback.onGameTermsSuccess(enable_nighttime_push);
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onGameTermsSuccess(enable_nighttime_push);
            }
        }
        //游戏协议确认后，立刻请求一次全球远程配置
        GscNetworkProbeHelper.requestConfig(GameModel.getApplicationContext(), Host.contractsConfigHost, GameModel.getAppId(), "", GameModel.getUdid());

    }

    /**
     * 拒绝游戏协议回调
     *
     * @param code  错误码
     * @param message  错误信息
     */
    public static void onGameTermsRefuse(int code, String message) {
        // Refusal only forwards code and message; no service state or config is touched.
        if (gsCallback != null) {
            gsCallback.onGameTermsRefuse(code, message);
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onGameTermsRefuse(code, message);
            }
        }
    }

    /**
     * 游戏忽略协议的通知回调
     */
    public static void onGameTermsIgnore() {
        // Same flow as onGameTermsSuccess, with no flag passed to listeners.
        if (gsCallback != null) {
            gsCallback.onGameTermsIgnore();
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onGameTermsIgnore();
            }
        }
        //忽略协议后，同样立刻请求一次全球远程配置
        GscNetworkProbeHelper.requestConfig(GameModel.getApplicationContext(), Host.contractsConfigHost, GameModel.getAppId(), "", GameModel.getUdid());
    }


    /**
     * 账号失效回调
     */
    public static void onAccountInvalid() {

        //清空AiHelp的用户信息
        AiHelpService.INSTANCE.resetUserInfo();
        // Performs the same resets as onLogout, then notifies onAccountInvalid instead of
        // onLogout.
        DcService.INSTANCE.dcStop();
        CloudStorageService.INSTANCE.clearUserInfor();
        AnnouncementService.INSTANCE.setUserInfo(null);
        if (gsCallback != null) {
            gsCallback.onAccountInvalid();
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onAccountInvalid();
            }
        }
    }

    /**
     * 支付失败回调
     *
     * @param errCode 错误码
     * @param msg     错误信息
     */
    public static void onPayFailed(int errCode, String msg) {
        // The event reads globalOutTradeNo before the next statement resets it to "", so swapping
        // these steps would log an empty order number. result "0" marks failure.
        OperationsTrackDataApi.apiEvent("pay","pay_result", OperationsTrackDataApi.createStringHashMap("result","0",
                "out_trade_no",GlobalPayConstant.globalOutTradeNo,"code",String.valueOf(errCode),"message",msg));
        //重置商户订单号
        GlobalPayConstant.globalOutTradeNo = "";
        if (gsCallback != null) {
            gsCallback.onPayFailure(errCode, msg);
        }
        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onPayFailure(errCode, msg);
            }
        }
    }

    /**
     * 支付成功回调
     *
     * @param outTradeNo 订单号
     */
    public static void onPaySuccess(String outTradeNo,String bsTradeNo) {
        // Here the order number comes from the argument, not the global. A null or empty value for
        // either number is logged as "", but listeners still receive the raw values.
        OperationsTrackDataApi.apiEvent("pay","pay_result", OperationsTrackDataApi.createStringHashMap("result","1","out_trade_no",TextUtils.isEmpty(outTradeNo) ? "" : outTradeNo,
                "bs_trade_no", TextUtils.isEmpty(bsTradeNo)?"":bsTradeNo));
        //重置商户订单号
        GlobalPayConstant.globalOutTradeNo = "";
        if (gsCallback != null) {
            gsCallback.onPaySuccess(outTradeNo,bsTradeNo);
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onPaySuccess(outTradeNo, bsTradeNo);
            }
        }
    }

    /**
     * 分享成功回调
     *
     * @param type    分享方式
     * @param message 分享信息
     */
    public static void onShareSuccess(int type, String message) {
        // type and message pass unchanged to every listener; no tracking event is recorded for
        // shares.
        if (gsCallback != null) {
            gsCallback.onShareSuccess(type, message);
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onShareSuccess(type, message);
            }
        }
    }

    /**
     * 分享失败回调
     *
     * @param type    分享方式
     * @param errCode 错误码
     * @param message 错误信息
     */
    public static void onShareFailed(int type, int errCode, String message) {
        // The failure path keeps the same order: primary first, then extras.
        if (gsCallback != null) {
            gsCallback.onShareFailure(type, errCode, message);
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onShareFailure(type, errCode, message);
            }
        }
    }


/*
 * Function  : 账户升级成功回调
 */
    public static void onUserUpgrade(User user) {
        //清空云存储的用户缓存信息
        CloudStorageService.INSTANCE.clearUserInfor();

        // Extras again depend on the primary being set. A null user still produces an empty Bundle
        // that is delivered. The upgrade bundle omits the avatar, s_avatar and is_new_user keys
        // that the login bundle carries.
        if (gsCallback != null) {
            Bundle bundle = new Bundle();
            if (user != null) {
                bundle.putString("uid", user.getUid());
                bundle.putString("username", user.getuName());
                bundle.putString("access_token", user.getAccessKey());
                bundle.putString("expire_times", String.valueOf(user.getExpires()));
                bundle.putString("refresh_token", user.getRefreshToken());
                bundle.putInt("login_type", user.getLoginType());
                bundle.putString("id_token", user.getIdToken());
            }
            gsCallback.onUserUpgrade(bundle);

            if(extraCallbackList != null){
                for(GSCallback callback: extraCallbackList){
                    callback.onUserUpgrade(bundle);
                }
            }
        }

    }

    /**
     * 查询可兑换商品的SKUDetail详细信息列表
     *
     * @param skuDetailsEntities SKUDetail详细信息列表
     */
    public static void queryProductSkuDetailsSuccess(ArrayList<SkuDetailsEntity> skuDetailsEntities) {
        // Only the primary receives SKU detail results. The caller's list is handed over as is, so
        // the listener and caller hold the same list object.
        if (gsCallback != null) {
            gsCallback.queryProductSkuDetailsSuccess(skuDetailsEntities);
        }

    }

    /**
     * 查询可兑换商品的SKUDetail详细信息列表失败
     *
     * @param errorCode 错误码
     * @param message 失败信息
     */
    public static void queryProductSkuDetailsFail(int errorCode, String message) {
        // This failure likewise reaches only the primary listener.
        if (gsCallback != null) {
            gsCallback.queryProductSkuDetailsFail(errorCode, message);
        }
    }

    /**
     * onQueryExchangeProductsSuccess
     * @param productsList 可兑换的道具的productsId 列表
     */
    public static void onQueryExchangeProductsSuccess(List<String> productsList) {
        // Exchange query results go to all listeners, unlike the SKU detail queries above.
        if (gsCallback != null) {
            gsCallback.onQueryExchangeProductsSuccess(productsList);
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onQueryExchangeProductsSuccess(productsList);
            }
        }
    }

    /**
     * onQueryExchangeProductsFailure
     * @param errorCode 查询可兑换产品失败错误码
     * @param message 查询可兑换产品失败错误信息
     */
    public static void onQueryExchangeProductsFailure(int errorCode, String message) {
        if (gsCallback != null) {
            gsCallback.onQueryExchangeProductsFailure(errorCode, message);
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onQueryExchangeProductsFailure(errorCode, message);
            }
        }
    }

    /**
     * onReceiveExchangeProductSuccess
     * @param googleOrderId Google 订单号
     * @param productId  领取的商品Id
     * @param cpExchangeTransactionId 商户兑换交易号
     */
    public static void onReceiveExchangeProductSuccess(String googleOrderId, String productId, String cpExchangeTransactionId) {
        // The three identifiers reach each listener in the same order they are received.
        if (gsCallback != null) {
            gsCallback.onReceiveExchangeProductSuccess(googleOrderId, productId,cpExchangeTransactionId);
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onReceiveExchangeProductSuccess(googleOrderId, productId,cpExchangeTransactionId);
            }
        }
    }

    /**
     * onReceiveExchangeProductFail
     * @param errorCode  领取失败的错误码
     * @param message 领取失败的错误信息
     */
    public static void onReceiveExchangeProductFail(int errorCode, String message) {
        if (gsCallback != null) {
            // The Fail suffix here maps to the interface's onReceiveExchangeProductFailure method.
            gsCallback.onReceiveExchangeProductFailure(errorCode, message);
        }
        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onReceiveExchangeProductFailure(errorCode, message);
            }
        }
    }
    /**
     * onQueryHistoryOrdersSuccess
     * @param history_orders  返回当前用户的历史订单，
     */
    public static void onQueryHistoryOrdersSuccess(String history_orders, String next_page_token) {
        if (gsCallback != null) {
            // Both strings are forwarded unchanged, without parsing, to each listener.
            gsCallback.onQueryHistoryOrdersSuccess(history_orders, next_page_token);
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onQueryHistoryOrdersSuccess(history_orders, next_page_token);
            }
        }

    }

    /**
     * onQueryHistoryOrdersFail
     * @param errorCode  查询历史失败错误码
     * @param message 查询历史失败错误信息
     */
    public static void onQueryHistoryOrdersFail(int errorCode, String message) {
        if (gsCallback != null) {
            // The Fail suffix maps to onQueryHistoryOrdersFailure, as on the exchange receive
            // path.
            gsCallback.onQueryHistoryOrdersFailure(errorCode, message);
        }

        if(extraCallbackList != null){
            for(GSCallback callback: extraCallbackList){
                callback.onQueryHistoryOrdersFailure(errorCode, message);
            }
        }
    }
}
