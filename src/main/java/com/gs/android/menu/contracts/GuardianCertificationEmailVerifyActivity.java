/*
 * Runs the guardian email verification screen. The user waits out a resend countdown, can resend
 * the verification mail, and taps the next-step button to ask the server whether the guardian has
 * approved. Intent extras supply the email, its type, the ticket and values that are passed on,
 * and each successful resend replaces the ticket that the check request sends. Approval or denial
 * is written to GameSpUtils under current_underage_status, and a denial also sets a six-day lock
 * through TimeCheckerManager and opens the fail screen. Malformed responses, unknown states and
 * repeated listed failures end the flow and hand off to AnnouncementService instead.
 */
package com.gs.android.menu.contracts;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.constant.NetErrorCodeUtils;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.CommonUtils;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 密钥验证邮箱
 */
public class GuardianCertificationEmailVerifyActivity extends BaseActivity {
    private static final String TAG = "GuardianCertificationEmailVerify";
    private ScheduledExecutorService scheduledExecutorService;
    private TextView tvSendAgain;
    /**
     * Seconds left on the resend countdown. It is changed only inside the UI-thread part of the
     * ticking task and is reset to 60 at each start and when it reaches zero.
     */
    private int count = 60;
    /**
     * Label of the resend view as inflated, captured once in onCreate so the countdown can append
     * the "(Ns)" suffix and later restore the plain text.
     */
    private String originText;
    /**
     * Ticket sent with the check request. It starts from the intent and is replaced by each
     * successful resend.
     */
    private String emailTicket;
    private String email;
    private String emailType;
    /**
     * Time of the last accepted next-step tap, used to drop taps that come within one second of
     * it.
     */
    private long firstClicked;
    private int contractsType = 2;
    private boolean nightPushType = false;
    // 审核通过状态码
    private static final int APPROVED = 1;
    private static final String AUTHORIZATION_STATE = "authorization_state";
    // 审核拒绝状态码
    private static final int DECLINED = 2;
    private int mCurrentRegionGroupId;
    /**
     * Consecutive check failures whose codes are in the NetErrorCodeUtils list; any other failure,
     * or a success, resets it to 0.
     */
    private int eMailCheckErrorCount = 0;
    /**
     * Same streak as above for send failures; it is also reset by a success or by a dismissed
     * recaptcha.
     */
    private int eMailSendErrorCount = 0;

    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticking task so it no longer posts updates to the views of a destroyed screen.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_guardian_certification_email_verify"));
        tvSendAgain = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_send_email_again"));
        originText = (String) tvSendAgain.getText();
        Button btnNextStep = findViewById(ResourceUtil.getId(this, "gs_id_btn_next_step"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btnNextStep);
        btnNextStep.setOnClickListener(view -> {
            // Accepts the first tap, then only taps more than 1000 ms after the last accepted one.
            // For example, taps at 0, 600 and 1200 ms run nextStep at 0 and 1200.
            if (firstClicked == 0 || (System.currentTimeMillis() - firstClicked) > 1000) {
                firstClicked = System.currentTimeMillis();
                nextStep();
            }
        });
        // The view is disabled while the countdown runs, so a resend can only start after it ends.
        // The null argument means no recaptcha ticket.
        tvSendAgain.setOnClickListener(view -> {
            sendEmail(null);
            OperationsTrackDataApi.clickEvent("verify_parent", "resent_mail");
        });
        // Starts the countdown at once, so the resend link is locked for about the first 60
        // seconds.
        startCountDown();
        if (getIntent() != null) {
            email = getIntent().getStringExtra("email");
            emailType = getIntent().getStringExtra("email_type");
            // Defaults are contracts type 2, no night push and region group -1; these values are
            // only passed on to AnnouncementService or to the send request.
            contractsType = getIntent().getIntExtra("contracts_type", 2);
            nightPushType = getIntent().getBooleanExtra("night_push_type",false);
            mCurrentRegionGroupId = getIntent().getIntExtra("region_group_id",-1);
            emailTicket = getIntent().getStringExtra("email_ticket");
        }
    }

    /**
     * Asks the server for the guardian's decision using the current ticket and branches on
     * authorization_state. When offline it only shows a toast.
     */
    private void nextStep() {
        if (!CommonUtils.isConnectingToInternet(this)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_network_error")));
            return;
        }
        // build params
        Map<String, String> params = ParamsBuilder.builder()
                .newParam("email_ticket", emailTicket)
                .newParam("email", email)
                .newParam("email_type", emailType)
                .build();
        TrackDataApi.pageViewEvent("mail_service", "verify", null);
        NetworkUtil.execute(Host.loginHost, "/gapi/client/mail.check", params, new BasicHttpCallback(this) {
            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> payload) {
                LogUtils.e(TAG, "error code " + code + " message " + message);
                // Codes outside the list reset the streak and listed codes extend it. The fourth
                // listed failure in a row takes the fallback below instead of showing a toast.
                if (NetErrorCodeUtils.isNotInBlackCodeList(code, message)) {
                    eMailCheckErrorCount = 0;
                } else {
                    ++eMailCheckErrorCount;
                }
                if(eMailCheckErrorCount > 3){
                    eMailCheckErrorCount = 0;
                    TrackDataApi.emailVerifyDowngrade();
                    LogUtils.d(TAG, "authorization state ignore");
                    // finishAll runs before the announcement fetch, the same order every fallback
                    // in this class uses.
                    finishAll();
                    // 容灾下放处理
                    AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailVerifyActivity.this, contractsType, nightPushType);
                } else {
                    ToastUtils.showToast(message);
                }
                // The failure is tracked with result 2 plus the code and message, whichever branch
                // ran above.
                Map<String, String> params = new HashMap<>();
                params.put("result", String.valueOf(2));
                params.put("code", String.valueOf(code));
                params.put("message", message);
                TrackDataApi.pageViewEvent("mail_service", "verify_result", params);
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                eMailCheckErrorCount = 0;
                if (data == null) {
                    LogUtils.e(TAG, "data is null");
                    TrackDataApi.emailVerifyDowngrade();
                    finishAll();
                    // 容灾下放处理
                    AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailVerifyActivity.this, contractsType, nightPushType);
                    return;
                }
                Object authorizationStateValue = data.get(AUTHORIZATION_STATE);
                // Only a Double is accepted. An absent key gives null and, like any other type,
                // takes the fallback.
                if (!(authorizationStateValue instanceof Double)) {
                    LogUtils.e(TAG, "data is error");
                    TrackDataApi.emailVerifyDowngrade();
                    finishAll();
                    // 容灾下放处理
                    AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailVerifyActivity.this, contractsType, nightPushType);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("result", String.valueOf(1));
                TrackDataApi.pageViewEvent("mail_service", "verify_result", params);
                // The value is truncated to int, so 1.0 matches APPROVED and 2.0 matches DECLINED.
                // Any other number, for example 0.0, goes to the last branch.
                int authorizationState = ((Double) authorizationStateValue).intValue();
                Map<String, String> underageResultParams = new HashMap<>();
                if (authorizationState == APPROVED) {
                    LogUtils.d(TAG, "authorization state approved");
                    // Stores 2 as the underage status on approval; denial below stores 3.
                    GameSpUtils.getInstance().putInt("current_underage_status", 2);
                    PreLoginContractsActivity.clearShowRefuseTipCount();
                    underageResultParams.put("code", String.valueOf(1));
                    TrackDataApi.pageViewEvent("underage" , "result" , underageResultParams);
                    OperationsTrackDataApi.apiEvent("agreement", "finish" , OperationsTrackDataApi.createStringHashMap("result","1"));
                    finishAll();
                    // 容灾下放处理
                    AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailVerifyActivity.this, contractsType, nightPushType);
                } else if (authorizationState == DECLINED) {
                    LogUtils.d(TAG, "authorization state declined");
                    GameSpUtils.getInstance().putInt("current_underage_status", 3);
                    PreLoginContractsActivity.clearShowRefuseTipCount();
                    underageResultParams.put("code", String.valueOf(3));
                    TrackDataApi.pageViewEvent("underage" , "result" , underageResultParams);
                    // A denial locks for six days from now. The same count is passed to the fail
                    // screen, which also falls back to 6 if the extra is missing.
                    long remainDays = 6L;
                    new TimeCheckerManager().setLockEndTimestamp(remainDays);
                    finishAll();
                    // Routing exceptions are caught and printed so the callback does not throw.
                    try {
                        Router.getInstance().build("/loginMenu/GuardianCertificationEmailVerifyFailActivity")
                                .withLong(GuardianCertificationEmailVerifyFailActivity.REMAIN_DAYS, remainDays).navigation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    TrackDataApi.emailVerifyDowngrade();
                    LogUtils.d(TAG, "authorization state ignore");
                    finishAll();
                    // 容灾下放处理
                    AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailVerifyActivity.this, contractsType, nightPushType);
                }
            }
        });
    }

    /**
     * Restarts the 60-second resend lock. Any earlier executor is stopped first, so two tasks
     * never decrement count together. Each one-second tick posts to the UI thread and shows
     * originText followed by (60s) down to (1s). On the tick where count is 0, the label is
     * restored, recolored by platform and re-enabled, and the executor shuts itself down.
     */
    private void startCountDown() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        count = 60;
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(() -> {
            runOnUiThread(() -> {
                // 更新倒计时显示
                tvSendAgain.setText(originText + "(" + count + "s)");
                // 设置文本颜色为灰色
                tvSendAgain.setTextColor(Color.GRAY);
                // 设置按钮为disable
                tvSendAgain.setEnabled(false);
                if (count == 0) {
                    tvSendAgain.setText(originText);
                    // is9626PlatForm selects the fixed gs_color_9499A0 color. Other platforms use
                    // gs_color_main and then let FeatureFlagsManager adjust it.
                    if (GameModel.getCurrentPlatform().is9626PlatForm()) {
                        int textColor = ResourceUtil.getColor(this, ResourceUtil.getColorId(this,"gs_color_9499A0"));
                        tvSendAgain.setTextColor(textColor);
                    } else {
                        int colorResourceId = ResourceUtil.getColor(this,
                                ResourceUtil.getColorId(this, "gs_color_main"));
                        tvSendAgain.setTextColor(colorResourceId);
                        FeatureFlagsManager.getInstance().updateTextViewColor(tvSendAgain);
                    }
                    // 倒计时结束，销毁线程池
                    scheduledExecutorService.shutdown();
                    tvSendAgain.setEnabled(true);
                    count = 60;
                    return;
                }
                count--;
            });
        }, 0, 1000, TimeUnit.MILLISECONDS);

    }

    /**
     * Requests a new verification mail. ticketStr is null for a user tap and carries the recaptcha
     * ticket on the retry made after a successful challenge.
     */
    public void sendEmail(String ticketStr) {
        if (!CommonUtils.isConnectingToInternet(this)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_network_error")));
            return;
        }

        Map<String, String> params = new HashMap<>(); // build params
        params.put("email", email);
        params.put("email_type", emailType);
        params.put("region_group_id", String.valueOf(mCurrentRegionGroupId));
        params.put("sdk_install_id", GameModel.getInsTallId());
        // A null or empty ticket is left out, so a plain tap sends no ticket field.
        if (!TextUtils.isEmpty(ticketStr)) {
            params.put("ticket", ticketStr);
        }
        // The send path comes from the current platform, unlike the fixed check path in nextStep.
        String url = GameModel.getCurrentPlatform().getMailSendUrl();
        LogUtils.d(TAG, "send email again");
        TrackDataApi.pageViewEvent("mail_service", "send", null);
        NetworkUtil.execute(Host.loginHost, url, params, new BasicHttpCallback(this) {
            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // Code 200007 with a payload hands the payload to RecaptchaManager. This path
                // neither tracks a send_result nor extends the failure streak, and a successful
                // challenge calls sendEmail again with the ticket.
                if (code == 200007 && data != null) {
                    RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                        @Override
                        public void onFail() {
                            // 关闭弹窗之后
                            eMailSendErrorCount = 0;
                        }

                        @Override
                        public void onSuccess(String ticket) {
                            // 二次验证成功之后
                            sendEmail(ticket);
                        }
                    });
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("result", String.valueOf(2));
                    params.put("code", String.valueOf(code));
                    params.put("message", message);
                    TrackDataApi.pageViewEvent("mail_service", "send_result", params);
                    // Same streak rule as the check request: the fourth consecutive listed failure
                    // downgrades instead of showing a toast.
                    if (NetErrorCodeUtils.isNotInBlackCodeList(code, message)) {
                        eMailSendErrorCount = 0;
                    } else {
                        ++eMailSendErrorCount;
                    }
                    if (eMailSendErrorCount > 3) {
                        eMailSendErrorCount = 0;
                        TrackDataApi.sendEmailDowngrade();
                        LogUtils.d(TAG, "authorization state ignore");
                        finishAll();
                        // 容灾下放处理
                        AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailVerifyActivity.this, contractsType, nightPushType);
                    } else {
                        ToastUtils.showToast(message);
                    }
                }
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {

                // A success must carry email_ticket as a String; otherwise the fallback runs.
                if (data == null || !data.containsKey("email_ticket") || !(data.get("email_ticket") instanceof String)) {
                    TrackDataApi.sendEmailDowngrade();
                    finishAll();
                    // 容灾下放处理
                    AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailVerifyActivity.this, contractsType, nightPushType);
                } else {
                    // Replaces the ticket so the next check uses this mail's ticket, then restarts
                    // the 60-second lock.
                    GuardianCertificationEmailVerifyActivity.this.emailTicket = (String) data.get("email_ticket");
                    startCountDown();
                    Map<String, String> params = new HashMap<>();
                    params.put("result", String.valueOf(1));
                    TrackDataApi.pageViewEvent("mail_service", "send_result", params);
                }
                // Any success response ends the failure streak, including the fallback branch.
                eMailSendErrorCount = 0;
            }
        });
    }
}
