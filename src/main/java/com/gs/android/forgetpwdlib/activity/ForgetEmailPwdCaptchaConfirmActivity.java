/*
 * Second step of email password recovery: asks the server to check the mail ticket, and allows the
 * mail to be resent after a 60-second cooldown. onCreate reads email_ticket, email and email_type
 * from the intent and starts the countdown on the resend label. nextStep posts these values to
 * /gapi/client/mail.check. On success it opens ForgetPwdResetPwdActivity and finishes, and both
 * outcomes are tracked as email_verify_result. sendEmail re-posts the mail request with the
 * img_token and captcha from the intent, replaces emailTicket with the returned one and restarts
 * the countdown.
 */
package com.gs.android.forgetpwdlib.activity;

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
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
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

public class ForgetEmailPwdCaptchaConfirmActivity extends BaseActivity {


    /**
     * Starts from the intent and is replaced by each successful resend, so mail.check and the
     * reset screen always receive the latest ticket.
     */
    private String emailTicket;
    private String email;
    private String emailType;
    private TextView tvSendAgain;
    /**
     * Recreated by every startCountDown and shut down in onDestroy.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Label text as inflated, captured before any "(Ns)" suffix is appended so it can be restored
     * at zero.
     */
    private String originText;
    /**
     * Seconds left; it is read and changed only inside the runnable posted to the UI thread.
     */
    private int count = 60;

    private void startCountDown() {
        // Stops the previous executor so two countdowns never decrement count together after a
        // resend.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        count = 60;
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Ticks every 1000 ms starting at once. Tick 1 shows "(60s)" and count drops to 59; tick
        // 60 shows "(1s)" and count drops to 0. Tick 61, about 60 s after the start, restores the
        // label. TextView updates are posted to the UI thread.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvSendAgain.setText(originText + "(" + count + "s)");
                        tvSendAgain.setTextColor(Color.GRAY);
                        tvSendAgain.setEnabled(false);
                        // At zero the label is restored and re-enabled, with a colour chosen by
                        // the platform check.
                        if (count == 0) {
                            tvSendAgain.setText(originText);
                            if(GameModel.getCurrentPlatform().is9626PlatForm()){
                                int textColor_9499A0 = ResourceUtil.getColor(ForgetEmailPwdCaptchaConfirmActivity.this,
                                        ResourceUtil.getColorId(ForgetEmailPwdCaptchaConfirmActivity.this,"gs_color_9499A0"));
                                tvSendAgain.setTextColor(textColor_9499A0);
                            }else {
                                int textColor_main = ResourceUtil.getColor(ForgetEmailPwdCaptchaConfirmActivity.this,
                                        ResourceUtil.getColorId(ForgetEmailPwdCaptchaConfirmActivity.this,"gs_color_main"));
                                tvSendAgain.setTextColor(textColor_main);

                                // Runs after the main colour is set, so any colour
                                // FeatureFlagsManager applies takes precedence.
                                FeatureFlagsManager.getInstance().updateTextViewColor(tvSendAgain);
                            }
                            // shutdown stops further ticks; count is reset and the method returns
                            // before the decrement.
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

    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so no queued runnable keeps updating the label after the activity is
        // gone.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    public void nextStep(View view) {
        // Sends only the ticket, email and email type; no on-screen input is read.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/mail.check",
                ParamsBuilder.builder().newParam("email_ticket", emailTicket)
                        .newParam("email", email).newParam("email_type", emailType).build(),
                new BasicHttpCallback(this) {
                    @Override
                    public void onRequestFailed(int code, String reason, Map<String, Object> response) {
                        // On failure a toast is shown and the attempt is tracked as result "2"
                        // with the server code and reason.
                        ToastUtils.showToast(reason);
                        Map<String,String> params = new HashMap<>();
                        params.put("result","2");
                        params.put("code", String.valueOf(code));
                        params.put("message", reason);
                        TrackDataApi.pageViewEvent("pwd", "email_verify_result", params);
                    }

                    @Override
                    public void onRequestSuccess(Map<String, Object> result) {
                        //重设密码界面 返回时退出当前界面
                        Router.getInstance().build("/forgetPwd/ForgetPwdResetPwdActivity")
                                .withString("email_ticket", emailTicket)
                                .withBoolean("from_upgrade", getIntent().getBooleanExtra("from_upgrade", false))
                                .navigation();

                        Map<String,String> params = new HashMap<>();
                        params.put("result", "1");
                        params.put("code", "0");
                        params.put("message", "");
                        TrackDataApi.pageViewEvent("pwd", "email_verify_result", params);

                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                ResourceUtil.getLayoutId(mContext, "gs_activity_forget_pwd_captcha_confirm"));
        emailTicket = getIntent().getStringExtra("email_ticket");
        email = getIntent().getStringExtra("email");
        emailType = getIntent().getStringExtra("email_type");

        tvSendAgain = (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_tv_send_email_again"));
        Button buttonNext = (Button)findViewById(ResourceUtil.getId(mContext, "gs_id_bt_email_confirm_next"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(buttonNext);
        // Captured before startCountDown rewrites the label text.
        originText = (String)tvSendAgain.getText();
        // The countdown starts on entry, since the previous screen has just sent the mail.
        startCountDown();
    }

    /**
     * Entry without a reCAPTCHA ticket; it records the resend click and then runs the two-argument
     * path.
     */
    public void sendEmail(final View view) {
        OperationsTrackDataApi.clickEventWithLogin("retrieve_pwd", "resent_mail");

        sendEmail(view, null);
    }

    public void sendEmail(final View view, String ticket) {
        Map<String, String> param = new HashMap<>();
        // img_token and captcha are re-read from the intent on every send, so each resend repeats
        // the values the first screen submitted.
        String imgToken = getIntent().getStringExtra("img_token");
        String captcha = getIntent().getStringExtra("captcha");
        param.put("email", email);
        param.put("img_token", imgToken);
        param.put("email_type", emailType);
        param.put("captcha", captcha);

        if (!TextUtils.isEmpty(ticket)) {
            param.put("ticket", ticket);
        }

        String mailSendUrl = GameModel.getCurrentPlatform().getMailSendUrl();
        NetworkUtil.execute(Host.loginHost, mailSendUrl,
                param, new BasicHttpCallback(this) {
                    @Override
                    public void onRequestFailed(int code, String reason, Map<String, Object> response) {
                        // Same retry as the first screen: a 200007 code with a response runs
                        // reCAPTCHA and resends with its ticket, and onFail does nothing.
                        if (code == 200007 && response != null) {
                            RecaptchaManager.recaptcha(response, new RecaptchaResultCallBack() {
                                @Override
                                public void onSuccess(String ticket) {
                                    sendEmail(view, ticket);
                                }

                                @Override
                                public void onFail() {
                                }
                            });
                        } else {
                            ToastUtils.showToast(reason);
                        }
                    }

                    @Override
                    public void onRequestSuccess(Map<String, Object> result) {
                        // A new ticket replaces emailTicket and restarts the 60-second countdown;
                        // a null result leaves both unchanged.
                        if (result != null) {
                            emailTicket = (String) result.get("email_ticket");
                            startCountDown();
                        }
                    }
                });
    }
}
