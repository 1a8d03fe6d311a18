/*
 * Activity that lets the player choose a login method: Apple, Google, email account or tourist.
 * onCreate calls initView, which shows or hides each entry from the SDK config, then marks the
 * last method used and sends page-view tracking. Each login button shares one one-second debounce
 * and routes to that method's screen. Tourist login first tries a cached key before a fresh
 * tourist login. Closing, going back, or a passive destroy can report a cancelled login through
 * GSCallbackHelper.
 */
package com.gs.android.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.touristloginlib.TouristLoginHelper;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BaseTouristCacheLoginActivity;

import java.util.HashMap;

/**
 * 登录选择页面
 */
public class LoginMenuActivity extends BaseTouristCacheLoginActivity {
    /**
     * Time in ms of the last accepted login click, shared by all four login buttons, so a tap on
     * any one blocks the others for a second.
     */
    private long firstClicked;
    private TouristLoginHelper touristLoginHelper;

    private View gsLayoutIdAppleLogin;
    private View gsLayoutIdGoogleLogin;
    private View gsLayoutIdAccountLogin;
    private View gsLayoutIdTouristLogin;
    private TextView gsTvIdAppleLoginMark;
    private TextView gsTvIdGoogleLoginMark;
    private TextView gsTvIdAccountLoginMark;
    private TextView gsTvIdTouristLoginMark;

    /**
     * 初始化界面
     */
    private void initView() {
        gsLayoutIdAppleLogin = findViewById(ResourceUtil.getId(this, "gs_layout_id_apple_login"));
        gsLayoutIdGoogleLogin = findViewById(ResourceUtil.getId(this, "gs_layout_id_google_login"));
        gsLayoutIdAccountLogin = findViewById(ResourceUtil.getId(this, "gs_layout_id_account_login"));
        View gsLlIdAccountLogin = findViewById(ResourceUtil.getId(this, "gs_ll_id_account_login"));
        FeatureFlagsManager.getInstance().updateActivelyLoginEmailButtonStyle(gsLlIdAccountLogin);
        gsLayoutIdTouristLogin = findViewById(ResourceUtil.getId(this, "gs_layout_id_tourist_login"));
        gsTvIdAppleLoginMark = (TextView) findViewById(ResourceUtil.getId(this, "gs_tv_id_apple_login_mark"));
        gsTvIdGoogleLoginMark = (TextView) findViewById(ResourceUtil.getId(this, "gs_tv_id_google_login_mark"));
        gsTvIdAccountLoginMark = (TextView) findViewById(ResourceUtil.getId(this, "gs_tv_id_account_login_mark"));
        gsTvIdTouristLoginMark = (TextView) findViewById(ResourceUtil.getId(this, "gs_tv_id_tourist_login_mark"));
        FeatureFlagsManager.getInstance().updateLastLoginTextViewBackground(gsTvIdAppleLoginMark);
        FeatureFlagsManager.getInstance().updateLastLoginTextViewBackground(gsTvIdGoogleLoginMark);
        FeatureFlagsManager.getInstance().updateLastLoginTextViewBackground(gsTvIdAccountLoginMark);
        FeatureFlagsManager.getInstance().updateLastLoginTextViewBackground(gsTvIdTouristLoginMark);

        // When sdkConfig is null, the Apple, Google, account and tourist entries are all hidden,
        // except account on the 9966 platform.
        if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEnableAppleLogin()) {
            gsLayoutIdAppleLogin.setVisibility(View.VISIBLE);
        } else {
            gsLayoutIdAppleLogin.setVisibility(View.GONE);
        }

        if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEnableGoogleLogin()) {
            gsLayoutIdGoogleLogin.setVisibility(View.VISIBLE);
        } else {
            gsLayoutIdGoogleLogin.setVisibility(View.GONE);
        }

        // 9966版本没有邮箱登录
        if (!GameModel.getCurrentPlatform().is9966PlatForm()) {
            // On the 9966 platform this block is skipped, so the account entry keeps the
            // visibility set in the layout.
            if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigLoginSwitch()) {
                gsLayoutIdAccountLogin.setVisibility(View.VISIBLE);
            } else {
                gsLayoutIdAccountLogin.setVisibility(View.GONE);
            }
        }
        // Tourist login is also hidden during silent login, even when the config switch is on.
        if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigTouristLoginSwitch()
                && !GameModel.isSilentLogin()) {
            gsLayoutIdTouristLogin.setVisibility(View.VISIBLE);
        } else {
            gsLayoutIdTouristLogin.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
    }


    /**
     * 使用邮箱账号登录
     */
    public void accountLogin(View view) {
        // A click is accepted only more than 1000 ms after the last accepted one. After one at
        // 5000 ms, a click at 5800 is ignored and one at 6100 goes through.
        if (firstClicked == 0 || (System.currentTimeMillis() - firstClicked) > 1000) {
            firstClicked = System.currentTimeMillis();
            Router.getInstance().build("/emailLogin/EmailLoginActivity").navigation();
        }
    }

    /**
     * 使用Apple账号登录
     */
    public void appleLogin(View view) {
        if (firstClicked == 0 || (System.currentTimeMillis() - firstClicked) > 1000) {
            firstClicked = System.currentTimeMillis();
            // The two tracking APIs use different type codes for the same choice.
            TrackDataApi.chooseAccountType("4");
            OperationsTrackDataApi.chooseAccountType("1");
            Router.getInstance().build("/appleLogin/AppleLoginActivity").navigation();
        }
    }

    /**
     * 点击关闭登录界面
     */
    public void close(View view) {
        // The cancel callback and logout only run when openLoginMenuWithFromLoginType returns
        // true; tracking and finish run in every case.
        if (openLoginMenuWithFromLoginType()) {
            if (!GameModel.isSilentLogin()) {
                // During silent login the session is kept and only the failure callback is sent.
                new LogoutTask().logout();
            }
            // Reports the close as a login failure with code 1 and the localized cancel text.
            GSCallbackHelper.onLoginFailed(1,
                    getString(ResourceUtil.getStringId(this, "gs_string_cancel_login")));
        }
        TrackDataApi.clickEvent("login", "close");
        finish();
    }

    /**
     * 使用Google账号登录
     */
    public void googleLogin(View view) {
        if (firstClicked == 0 || (System.currentTimeMillis() - firstClicked) > 1000) {
            firstClicked = System.currentTimeMillis();
            TrackDataApi.chooseAccountType("7");
            OperationsTrackDataApi.chooseAccountType("2");
            Router.getInstance().build("/googleLogin/GoogleLoginActivity").navigation();
        }
    }

    /**
     * 使用游客登录
     */
    public void touristLogin(View view) {
        if (firstClicked == 0 || (System.currentTimeMillis() - firstClicked) > 1000) {
            firstClicked = System.currentTimeMillis();
            TouristUtils touristUtils = new TouristUtils();
            // If a cached tourist key is found it goes to the cache login screen with login_type
            // 3; if not, a fresh tourist login starts.
            touristUtils.getCachedTouristAccessKey(this, GameModel.getAppId(), new TouristUtils.TouristRecoverListener() {

                @Override
                public void onRecoverFinish(String recoverKey) {
                    if (!TextUtils.isEmpty(recoverKey)) {
                        Router.getInstance()
                                .build("/emailLogin/CacheLoginActivity")
                                .withString("access_key", recoverKey)
                                .withInt("login_type", 3)
                                .withBoolean("sdcard", true)
                                .navigation();
                    } else {
                        TrackDataApi.chooseAccountType("1");
                        OperationsTrackDataApi.chooseAccountType("4");
                        // The helper is created on the UI thread whichever thread delivers the
                        // callback, and kept in a field so onDestroy can release it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                touristLoginHelper = new TouristLoginHelper();
                                touristLoginHelper.doTouristLogin(LoginMenuActivity.this);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back goes through close so it sends the same cancel report and tracking as the close
        // button.
        close(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_login_menu"));
        initView();
        initEvent();
        // The stored type picks which entry gets the last-login mark: 5 marks Apple, 1 Google, 3
        // tourist, and 0 or 6 account unless on the 9966 platform. Any other value marks none.
        String lastLogin = new SimpleDataModel(this).getLastLoginType();
        LogUtils.d("LoginMenuActivity", "last_login_type=" + lastLogin);
        if ("5".equals(lastLogin)) {
            gsTvIdAppleLoginMark.setVisibility(View.VISIBLE);
        } else if ("1".equals(lastLogin)) {
            gsTvIdGoogleLoginMark.setVisibility(View.VISIBLE);
        } else if ("3".equals(lastLogin)) {
            gsTvIdTouristLoginMark.setVisibility(View.VISIBLE);
        }

        // 9966邮箱登录标签显示
        if (!GameModel.getCurrentPlatform().is9966PlatForm()
                && ("0".equals(lastLogin) || "6".equals(lastLogin))) {
            gsTvIdAccountLoginMark.setVisibility(View.VISIBLE);
        }

        TrackDataApi.pageViewEvent("login", "login");
        HashMap<String, String> properties = new HashMap<>();
        // Tracked as 2 when no last login type is stored and 1 otherwise.
        properties.put("last_login_type", TextUtils.isEmpty(lastLogin) ? "2" : "1");
        OperationsTrackDataApi.pageViewEvent("login_select",
                "method_list", properties, OperationsTrackDataApi.TRACK_FROM.LOG_IN);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy flagged by isPassiveKill also reports the cancelled login, so the caller still
        // gets a result when the page is closed without the close button.
        if (isPassiveKill && openLoginMenuWithFromLoginType()) {
            GSCallbackHelper.onLoginFailed(1,
                    getString(ResourceUtil.getStringId(this, "gs_string_cancel_login")));
        }
        // Null unless a fresh tourist login was started from this page.
        if (touristLoginHelper != null) {
            touristLoginHelper.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
