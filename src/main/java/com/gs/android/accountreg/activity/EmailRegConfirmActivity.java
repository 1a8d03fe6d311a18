/*
 * Runs the screen shown after a registration email is sent: a 60 second countdown on the resend
 * link, resending, and the final mail check. Intent extras supply the email, password, email type,
 * access key, first email ticket and the upgrade and v2 flags. emailTicket is shared state: a
 * successful resend replaces it and restarts the countdown, and nextStep sends whatever value it
 * holds. On success, a tourist upgrade updates the stored user and opens the bind success screen;
 * a plain registration saves the returned user and opens the registration success route.
 */
package com.gs.android.accountreg.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountreg.net.EmailRegistrationTask;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 邮箱注册开始发送验证码提示界面
 *
 */
public class EmailRegConfirmActivity extends BaseActivity {
    /**
     * Starts as the intent's email_ticket; each successful resend replaces it.
     */
    private String emailTicket;
    /**
     * Label text captured before the countdown appends its suffix, and restored when the countdown
     * reaches zero.
     */
    private String originText;
    /**
     * One executor per countdown; startCountDown replaces it and onDestroy stops it.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private TextView tvSendAgain;
    /**
     * Seconds left; it is only read and changed inside the runnable posted to the UI thread.
     */
    private int count = 60;
    //是否是v2的登录入口
    private boolean isFromLoginV2Menu = false;
    /**
     * Page name for tracking, set once in initData.
     */
    private String pageName = "";

    private void startCountDown() {
        // Stops any earlier timer, so two timers never decrement count at the same time.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        count = 60;
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Ticks every 1000 ms starting at once: the ticks at 0 to 59 s show 60s down to 1s, and
        // the tick at 60 s finds count at 0, restores the text and re-enables the link.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The executor runs on its own thread, so view changes are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvSendAgain.setText(originText + "(" + count + "s)");
                        int grey = Color.GRAY;
                        tvSendAgain.setTextColor(grey);
                        tvSendAgain.setEnabled(false);
                        if (count == 0) {
                            tvSendAgain.setText(originText);
                            if (GameModel.getCurrentPlatform().is9626PlatForm()) {
                                int colorId = ResourceUtil.getColorId(EmailRegConfirmActivity.this, "gs_color_9499A0");
                                int black = ResourceUtil.getColor(EmailRegConfirmActivity.this, colorId);
                                tvSendAgain.setTextColor(black);
                            } else {
                                int colorId = ResourceUtil.getColorId(EmailRegConfirmActivity.this, "gs_color_main");
                                int black = ResourceUtil.getColor(EmailRegConfirmActivity.this, colorId);
                                tvSendAgain.setTextColor(black);
                                FeatureFlagsManager.getInstance().updateTextViewColor(tvSendAgain);
                            }
                            // Stops further ticks; count is reset here as well as in
                            // startCountDown.
                            scheduledExecutorService.shutdown();
                            tvSendAgain.setEnabled(true);
                            count = 60;
                            return;
                        }
                        count--;
                    }
                });
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending ticks, so none is posted after the activity is destroyed.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    /**
     * The upgrade flag wins: with touristUpgrade true the page is register_account_update even if
     * the v2 flag is also set.
     */
    public void initData() {
        boolean touristUpgrade = false;
        Intent intent = getIntent();
        if (intent != null) {
            isFromLoginV2Menu = getIntent().getBooleanExtra("from_loin_v2_menu", false);
            touristUpgrade = getIntent().getBooleanExtra("touristUpgrade", false);
        }
        //如果有升级账号，则用升级账号的pageName
        if (touristUpgrade) {
            pageName = "register_account_update";
        } else {
            pageName = isFromLoginV2Menu ? "register_v2" : "register_v1";
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_email_reg_confirm"));
        // Runs before any tracking, so pageName is set before the first event.
        initData();
        tvSendAgain = (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_tv_send_email_again"));
        Button btNext = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_email_confirm_next"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btNext);
        // Read before startCountDown, which rewrites the label on its first tick.
        originText = (String) tvSendAgain.getText();
        emailTicket = getIntent().getStringExtra("email_ticket");
        // Starts at creation, so resend stays disabled for the first 60 seconds.
        startCountDown();
    }

    /**
     * Sends the current emailTicket, which may come from a resend; third_payment_voucher is added
     * only when the sign data is not empty.
     */
    public void nextStep(View v) {
        String email = getIntent().getStringExtra("email");
        String emailType = getIntent().getStringExtra("email_type");
        Map<String, String> params = ParamsBuilder.builder()
                .newParam("email_ticket", emailTicket)
                .newParam("email", email)
                .newParam("email_type", emailType)
                .build();
        if (!TextUtils.isEmpty(GameModel.getSignData())) {
            params.put("third_payment_voucher", GameModel.getSignData());
        }
        NetworkUtil.execute(Host.loginHost, "/gapi/client/mail.check", params, new SimpleHttpCallback<User>(User.class, this) {
            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                ToastUtils.showToast(message);
                // An upgrade failure is tracked as guest upgrade method 3; any other failure is
                // tracked as a result event under pageName.
                boolean touristUpgrade = getIntent().getBooleanExtra("touristUpgrade", false);
                if (touristUpgrade) {
                    TrackDataApi.guestUpgradeResult("3", false,
                            code, message);
                    OperationsTrackDataApi.apiEvent(
                            "account_upgrade", "result",
                            OperationsTrackDataApi.createStringHashMap("method", "3", "result", "2")
                    );
                } else {
                    HashMap<String, String> map = OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(code), "message", message);
                    OperationsTrackDataApi.apiEvent(pageName, "result", map, OperationsTrackDataApi.TRACK_FROM.LOG_IN);
                }
            }

            @Override
            public void onRequestSuccess(User data) {
                boolean touristUpgrade = getIntent().getBooleanExtra("touristUpgrade", false);
                // Upgrade path: the response body is not used. The cached tourist access key is
                // deleted and the stored user is marked not new, with login type 0, then saved.
                if (touristUpgrade) {
                    new TouristUtils().deleteCachedTouristAccessKey(mContext, GameModel.getAppId());
                    User user = UserModel.getInstance().getUser();
                    if (user != null) {
                        user.setNotNewUser();
                        user.setLoginType(0);
                        user.setLoginFrom("account_upgrade");
                    }
                    UserModel.getInstance().saveUser(user);
                    TrackDataApi.guestUpgradeResult("3", true, 0, "");
                    OperationsTrackDataApi.apiEvent(
                            "account_upgrade", "result",
                            OperationsTrackDataApi.createStringHashMap("method", "3", "result", "1")
                    );
                    // Closes the flow's activities first, then forwards from_user_center,
                    // from_pay, payInfo and from_game to the bind success screen.
                    finishAll();
                    Router.getInstance().build("/userCenter/UserCenterBindSuccessActivity")
                            .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
                            .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                            .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                            .withBoolean("from_game", getIntent().getBooleanExtra("from_game", false))
                            .navigation();
                } else {
                    // A null user keeps the screen open, shows an unknown-error toast and records
                    // code 30000 as a register failure.
                    if (data == null) {
                        ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                        TrackDataApi.registerResult(false, 30000, "data_error");
                        HashMap<String, String> map = OperationsTrackDataApi.createStringHashMap("result", "2", "code", String.valueOf(30000), "message", "data_error");
                        OperationsTrackDataApi.apiEvent(pageName, "finish", map);
                        return;
                    }
                    // The returned user is saved with login type 0 and pageName as its source
                    // before the flow closes.
                    data.setLoginType(0);
                    data.setLoginFrom(pageName);
                    UserModel.getInstance().saveUser(data);
                    HashMap<String, String> map = OperationsTrackDataApi.createStringHashMap("result", "1");
                    OperationsTrackDataApi.apiEvent(pageName, "result", map, OperationsTrackDataApi.TRACK_FROM.LOG_IN);
                    finishAll();
                    Router.getInstance().build("/emailRegistration/EmailRegSuccess")
                            .withBoolean("from_loin_v2_menu", isFromLoginV2Menu)
                            .navigation();
                }
            }


        });
    }

    /**
     * Click handler for the resend link; it tracks the click and then sends with no verify ticket.
     */
    public void sendEmail(final View v) {
        //opentrack
        OperationsTrackDataApi.clickEventWithLogin(pageName, "resent_mail");
        sendEmail(v, null);
    }

    public void sendEmail(final View v, String verifyTicket) {
        EmailRegistrationTask emailRegistrationTask = new EmailRegistrationTask();
        String accessKey = getIntent().getStringExtra("access_key");
        String emailType = getIntent().getStringExtra("email_type");
        // Resends with the intent's email, password, type and access key, plus the recaptcha token
        // when one is given.
        emailRegistrationTask.execute(getIntent().getStringExtra("email"), getIntent().getStringExtra("pwd"), verifyTicket, emailType, accessKey, new BasicHttpCallback(this) {
            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // Code 200007 with data starts the recaptcha challenge; a successful challenge
                // retries this method with the token, and a failed one does nothing.
                if (code == 200007 && data != null) {
                    RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onSuccess(String token) {
                            sendEmail(v, token);
                        }
                    });
                } else {
                    ToastUtils.showToast(message);
                }
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // Success requires email_ticket to be a String; it then replaces the ticket and
                // restarts the countdown, and anything else counts as a data error.
                if (data != null && data.containsKey("email_ticket") && data.get("email_ticket") instanceof String) {
                    emailTicket = (String) data.get("email_ticket");
                    startCountDown();
                } else {
                    ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_unknown_error")));
                    TrackDataApi.registerResult(false, 30000, "data_error");
                }
            }
        });
    }


}
