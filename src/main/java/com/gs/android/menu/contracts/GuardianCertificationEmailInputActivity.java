/*
 * Collects a guardian's email address and asks the server to send a verification mail, with
 * email_type "3". If the reply carries a String "email_ticket", it opens the verify screen and
 * passes on the email, ticket, contract type, night-push flag and region group. A reply without
 * that ticket, a navigation exception, or too many counted failures all fall back to fetching
 * announcement data with the contract type and night-push flag, and then close the screen. Error
 * 200007 starts a reCAPTCHA check, and a ticket it returns resends the request through nextStep.
 * errorCount persists across requests, and firstClicked throttles the button.
 */
package com.gs.android.menu.contracts;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.constant.NetErrorCodeUtils;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.CommonUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class GuardianCertificationEmailInputActivity extends BaseActivity {
    private EditText gsEmail;
    private int mCurrentRegionGroupId;
    /**
     * Defaults to 2 when the intent lacks the extra; only the fallback calls use this field.
     */
    private int contractsType = 2;
    private boolean nightPushType = false;
    /**
     * Keys shared with the verify screen, which receives the same values under them.
     */
    public static final String CONTRACTS_TYPE = "contracts_type";

    public static final String NIGHT_PUSH_TYPE = "night_push_type";

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_guardian_certification_email_input"));
        gsEmail = findViewById(ResourceUtil.getId(this, "gs_id_et_email"));
        Button gsNext = findViewById(ResourceUtil.getId(this, "gs_id_btn_next_step"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(gsNext);

        // Ignore repeated taps within one second
        gsNext.setOnClickListener(view -> {
            // firstClicked starts at 0, so the first tap always passes. Example: a tap at t
            // accepts, a tap at t+800 ms is dropped, and one at t+1200 ms is accepted.
            if (firstClicked == 0 || System.currentTimeMillis() - firstClicked > 1000) {
                firstClicked = System.currentTimeMillis();
                // A null ticket marks a first attempt, so no "ticket" parameter is sent.
                nextStep(null);
                OperationsTrackDataApi.clickEvent("verify_parent", "next");
            }
        });

        if (getIntent() != null) {
            // With no extra the server receives "-1" as region_group_id.
            mCurrentRegionGroupId = getIntent().getIntExtra("region_group_id", -1);
            contractsType = getIntent().getIntExtra(GuardianCertificationEmailInputActivity.CONTRACTS_TYPE, 2);
            nightPushType = getIntent().getBooleanExtra(NIGHT_PUSH_TYPE, false);
        }
        OperationsTrackDataApi.pageViewEvent("verify_parent", "prompt");

    }

    /**
     * Counts consecutive failures that NetErrorCodeUtils reports as being in its list. It resets
     * on any success, on a failed reCAPTCHA, and on any other error code.
     */
    private int errorCount = 0;

    public void nextStep(String ticker) {
        // Checks connectivity first; offline taps show a toast and never touch errorCount.
        if (!CommonUtils.isConnectingToInternet(this)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_network_error")));
            return;
        }

        final String email = gsEmail.getText().toString();

        // An empty field stops here with a toast, and nothing is sent.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_email")));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("email_type", "3");
        params.put("region_group_id", String.valueOf(mCurrentRegionGroupId));
        params.put("sdk_install_id", GameModel.getInsTallId());
        // Only present on a resend after reCAPTCHA succeeded.
        if (!TextUtils.isEmpty(ticker)) {
            params.put("ticket", ticker);
        }

        String path = GameModel.getCurrentPlatform().getMailSendUrl();

        TrackDataApi.pageViewEvent("mail_service", "send", null);

        NetworkUtil.execute(Host.loginHost, path, params, false, new BasicHttpCallback(this) {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // The ticket must exist and be a String; otherwise the fallback below runs.
                if (data != null && data.containsKey("email_ticket") && data.get("email_ticket") instanceof String) {
                    try {
                        String emailTicket = (String) data.get("email_ticket");
                        Router.getInstance().build("/loginMenu/GuardianCertificationEmailVerifyActivity")
                                .withString("email", email)
                                .withString("email_type", "3")
                                .withString("email_ticket", emailTicket)
                                .withInt(CONTRACTS_TYPE, getIntent().getIntExtra(CONTRACTS_TYPE, 2))
                                .withBoolean(NIGHT_PUSH_TYPE, getIntent().getBooleanExtra(
                                        NIGHT_PUSH_TYPE, false))
                                .withInt("region_group_id", mCurrentRegionGroupId)
                                .navigation();
                        Map<String, String> extra = new HashMap<>();
                        extra.put("result", String.valueOf(1));
                        TrackDataApi.pageViewEvent("mail_service", "send_result", extra);
                    } catch (Exception e) {
                        // A navigation failure leads to the same fallback as a reply without a
                        // ticket.
                        e.printStackTrace();
                        AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailInputActivity.this, contractsType, nightPushType);
                        TrackDataApi.sendEmailDowngrade();
                        GuardianCertificationEmailInputActivity.this.finish();
                    }

                } else {
                    AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailInputActivity.this, contractsType, nightPushType);
                    TrackDataApi.sendEmailDowngrade();
                    GuardianCertificationEmailInputActivity.this.finish();
                }
                // Resets after every success reply, including the fallback paths.
                errorCount = 0;
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // Code 200007 with a null data map is handled as an ordinary failure.
                if (code == 200007 && data != null) {
                    RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                        @Override
                        public void onSuccess(String ticket) {
                            // Rereads the email field and resends with the ticket; errorCount is
                            // left as it was.
                            nextStep(ticket);
                        }

                        @Override
                        public void onFail() {
                            errorCount = 0;
                        }
                    });
                } else {
                    Map<String, String> extra = new HashMap<>();
                    extra.put("result", String.valueOf(2));
                    extra.put("code", String.valueOf(code));
                    extra.put("message", message);
                    TrackDataApi.pageViewEvent("mail_service", "send_result", extra);
                    if (NetErrorCodeUtils.isNotInBlackCodeList(code, message)) {
                        errorCount = 0;
                    } else {
                        // Example: three counted failures leave the counter at 1, 2, then 3, each
                        // with a toast; the fourth makes it 4, resets it to 0 and triggers the
                        // fallback.
                        errorCount = errorCount + 1;
                    }

                    // Too many failures: fall back to the announcement flow
                    if (errorCount > 3) {
                        errorCount = 0;
                        AnnouncementService.INSTANCE.getAnnouncementData(GuardianCertificationEmailInputActivity.this, contractsType, nightPushType);
                        TrackDataApi.sendEmailDowngrade();
                        GuardianCertificationEmailInputActivity.this.finish();
                    } else {
                        // Shows the server's message as-is.
                        ToastUtils.showToast(message);
                    }

                }
            }
        });

    }

    /**
     * Holds the time of the last accepted tap, in milliseconds; 0 until the first one.
     */
    private long firstClicked;
}
