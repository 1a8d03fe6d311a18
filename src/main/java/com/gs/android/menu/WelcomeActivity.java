/*
 * Shows a "welcome back" screen once login has produced a user with a non-empty uid, and otherwise
 * reports a login failure and closes. onCreate reads the intent flags, builds the view and sends
 * tracking events. It then posts message 1000 to a main-looper Handler to fire after three
 * seconds. When that message arrives, handleMessage calls loginSuccess, which reports success,
 * starts follow-up services and finishes. Tapping the switch link first removes the pending
 * message, so loginSuccess never runs, and then opens the login menu instead.
 */
package com.gs.android.menu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.service.IPushAuthService;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.service.QooAppService;
import com.gs.android.base.service.UserInformationService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.userinfor.UserRedDotInformationManager;
import com.gs.android.base.utils.Base64;
import com.gs.android.base.utils.BolDohmUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.calvalio.networkprobe.GscNetworkProbeHelper;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends BaseActivity implements Handler.Callback {

    private Handler handler;
    private TextView tvSwitch;
    private TextView tvGsWelName;
    private RelativeLayout rlWelcomeRoot;
    /**
     * Passed to overridePendingTransition in finish(); this class never assigns them, and a value
     * of 0 asks for no animation on that side.
     */
    protected int mEnterAnimation;
    protected int mExitAnimation;

    /**
     * Set from the "need_after_login_user_bind" extra; in loginSuccess, together with
     * is9626PlatForm(), it chooses the bind call over fetching announcement data.
     */
    private Boolean needAfterLoginUserBindGuide = false;

    /**
     * Set from the "is_cache_log_in" extra and reported as "cachelogin", "1" when true and "2"
     * otherwise.
     */
    private Boolean isFromCacheLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = UserModel.getInstance().getUser();
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            // Must run before the tracking below and before message 1000 is handled, because both
            // read the flags it sets.
            initData();
            setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_welcome"));
            // Created before initEvent posts to it; the main looper keeps handleMessage, and so
            // loginSuccess, on the UI thread.
            handler = new Handler(Looper.getMainLooper(), this);
            initView();
            initEvent();
            // Tracking failures are caught and printed, so the screen and the pending timer are
            // not affected.
            try {
                new SimpleDataModel(GameModel.getApplicationContext()).saveLastLoginType(String.valueOf(user.getLoginType()));
                Map<String, String> typeMap = new HashMap<>();
                typeMap.put("type", getLoginType(user.getLoginType()));
                typeMap.put("x", BolDohmUtils.getX());
                typeMap.put("lang", GameModel.getLang());
                typeMap.put("is_new_user", String.valueOf(user.getIsNewUser()));
                TrackDataApi.pageViewEvent("greet", "greet", typeMap);

                OperationsTrackDataApi.apiEvent("login_bar", "result",
                        OperationsTrackDataApi.createStringHashMap("method", OperationsTrackDataApi.getOperationLoginType(user.getLoginType()), "cachelogin", isFromCacheLogin ? "1" : "2"), OperationsTrackDataApi.TRACK_FROM.LOG_IN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No user or empty uid: the failure callback gets code 3 and the activity closes
            // without a layout or timer.
            GSCallbackHelper.onLoginFailed(3, "user is empty");
            finish();
        }
    }

    // Maps the user's login type to the value reported in the greet page event
    private String getLoginType(int code) {
        // Example: login type 3 is reported as "1"; any code outside 0 to 6 falls through to "-1".
        switch (code) {
            case 0:
                return "6";
            case 1:
                return "7";
            case 2:
                return "9";
            case 3:
                return "1";
            case 4:
                return "10";
            case 5:
                return "4";
            case 6:
                return "8";
        }
        return "-1";
    }

    private void initData() {
        if (getIntent() != null) {
            this.needAfterLoginUserBindGuide = getIntent().getBooleanExtra("need_after_login_user_bind", false);
            this.isFromCacheLogin = getIntent().getBooleanExtra("is_cache_log_in",false);
        }
    }

    private void initEvent() {
        // Message 1000 fires loginSuccess after 3000 ms unless switchAccount removes it first.
        handler.sendEmptyMessageDelayed(1000, 3000);
    }

    private void initView() {
        rlWelcomeRoot = findViewById(ResourceUtil.getId(mContext, "rl_gs_welcome_root"));
        tvGsWelName = findViewById(ResourceUtil.getId(mContext, "tv_gs_wel_name"));
        tvSwitch = findViewById(ResourceUtil.getId(mContext, "tv_gs_wel_switch"));
        tvSwitch.setOnClickListener(v -> switchAccount(v));

        FeatureFlagsManager.getInstance().updateTvLeftDrawable(tvSwitch, "welcomeIcon");

        User user = UserModel.getInstance().getUser();
        String welcomeBack = getString(ResourceUtil.getStringId(this, "gs_string_welcome_back"));
        if (user != null) {
             // Produces the user name, a comma, then the localized welcome text, with no space
             // between them.
             tvGsWelName.setText(user.getuName() + "," + welcomeBack);
        } else {
            tvGsWelName.setText(welcomeBack);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1000 is acted on, but true is returned for every message, so each one
        // counts as handled.
        if (msg.what == 1000) {
            loginSuccess();
        }
        return true;
    }

    private void loginSuccess() {
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            if (tvSwitch != null) {
                // Detaches the switch link so a late tap cannot start the switch flow after
                // success has been reported.
                tvSwitch.setOnClickListener(null);
            }
            // Payload is the Base64 of the name's bytes plus ":" plus the uid; with an empty name
            // the whole payload is "", so the uid is not logged.
            CollectionApi.simpleLogWithAction("welcome", true, 7020, TextUtils.isEmpty(user.getuName()) ? "" : Base64.encode(user.getuName().getBytes()) + ":" + user.getUid());

            AnnouncementService.INSTANCE.setUserInfo(user);

            UserRedDotInformationManager.getInstance().clearBindInfoMap();

            GSCallbackHelper.onLoginSuccess(user);

            QooAppService.INSTANCE.login(user.getUid());

            // Either the bind call or the announcement fetch runs, never both.
            if (GameModel.getCurrentPlatform().is9626PlatForm() && needAfterLoginUserBindGuide) {
                UserInformationService.INSTANCE.userInformationBind(user.getAccessKey());
            } else {
                AnnouncementService.INSTANCE.getAnnouncementData();
            }
            GscNetworkProbeHelper.requestConfig(GameModel.getApplicationContext(), Host.contractsConfigHost,
                    GameModel.getAppId(), user.getUid(), GameModel.getUdid());

            startPushAfterLogin();
        } else {
            // The user vanished during the three-second wait; only code 7021 is logged and no
            // success callback is sent.
            CollectionApi.simpleLogWithAction("welcome", false, 7021, "user is mull");
        }
        // Reached in both branches, so the screen always closes after the timer.
        finish();
    }

    private void startPushAfterLogin() {
        try {
            // Any exception from the router lookup or from starting push is swallowed, so it
            // cannot affect the login already reported.
            IPushAuthService pushAuthService = (IPushAuthService) Router.getInstance().build("/pushauthlib/PushAuthServiceImpl").navigation();
            pushAuthService.startPushDefault();
        } catch (Exception e) {
        }
    }

    public void switchAccount(View view) {
        // Cancels the timer so loginSuccess cannot run after the user chose to switch.
        handler.removeMessages(1000);
        AnnouncementService.INSTANCE.setUserInfo(null);
        try {
            TrackDataApi.pageViewEvent("greet", "switch");
            OperationsTrackDataApi.clickEventWithLogin("login_bar", "switch");
            LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if opening the login menu threw.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        // The override applies the transition on every close, including the failure path in
        // onCreate.
        super.finish();
        overridePendingTransition(mEnterAnimation, mExitAnimation);
    }
}
