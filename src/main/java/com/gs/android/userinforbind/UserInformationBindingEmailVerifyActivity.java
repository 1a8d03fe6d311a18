/*
 * Verifies an email address already on the account before a bind or a change of address. initData
 * turns the bindType extra into an email type, and initView shows the display name in the tip. The
 * send label mails a code, and the returned ticket is then checked by the next button through
 * EmailManager.emailCheck. With bindType 2 a passed check returns to the binding screen; otherwise
 * it opens the email binding screen with type "6" and the verified ticket as email_befor_ticket.
 * Every outcome is reported to TrackUserBindInforUtil, and only the bindType 2 path also sends an
 * OperationsTrackDataApi toast event.
 */
package com.gs.android.userinforbind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseSendEmailActivity;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.userinforbind.email.EmailData;
import com.gs.android.userinforbind.email.EmailManager;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 已绑定手机输入邮箱的验证码
 */
public class UserInformationBindingEmailVerifyActivity extends BaseSendEmailActivity {
    private String email;
    private String emailDisplayName = "";
    /**
     * Null until a send succeeds, so a check made before any send passes null to emailCheck.
     */
    private String emailTicket;
    /**
     * Type sent with both the send and the check: "7" for bindType 2, "5" otherwise.
     */
    private String emailType = "5";
    private Button nextBt;
    private TextView emailVerifyTips;
    /**
     * Only the value 2 changes the email type, the routing and the tracking.
     */
    private int mCurrentType = 1;

    private void initData() {
        if (getIntent() != null) {
            email = getIntent().getStringExtra("email");
            emailDisplayName = getIntent().getStringExtra("display_name");
            // A missing bindType reads as 1, which gives type "5".
            mCurrentType = getIntent().getIntExtra("bindType", 1);
            if (mCurrentType == 2) {
                emailType = "7";
            } else {
                emailType = "5";
            }
        }
    }

    private void initEvent() {
        nextBt.setOnClickListener(v -> {
            EmailManager.emailCheck(email, emailTicket, emailType, new SimpleHttpCallback(Object.class, UserInformationBindingEmailVerifyActivity.this) {


                @Override
                public void onRequestFailed(int code, String reason, Map headers) {
                    ToastUtils.showToast(reason);

                    //上报绑定失败的事件埋点
                    if (mCurrentType == 2) {
                        TrackUserBindInforUtil.trackResultBindInfor("verify_email", false, code, reason);
                        HashMap<String, String> attributes = OperationsTrackDataApi.createStringHashMap("method", "1", "button", "3", "result", "2");
                        OperationsTrackDataApi.apiEvent("bind_info_page", "toast", attributes);
                    } else {
                        TrackUserBindInforUtil.trackResultBindInfor("change_verify_email", false, code, reason);
                    }
                }

                @Override
                public void onRequestSuccess(Object data) {
                    if (mCurrentType == 2) {
                        Router.getInstance().build("/userInforBind/UserInformationBindingActivity").navigation();
                        //上报绑定成功的事件埋点
                        TrackUserBindInforUtil.trackResultBindInfor("verify_email", true, 0, "");
                        HashMap<String, String> attributes = OperationsTrackDataApi.createStringHashMap("method", "1", "button", "3", "result", "1");
                        OperationsTrackDataApi.apiEvent("bind_info_page", "toast", attributes);
                        return;
                    }

                    TrackUserBindInforUtil.trackResultBindInfor("change_verify_email", true, 0, "");
                    ToastUtils.showToast(ResourceUtil.getString(mContext, "gs_string_verify_success_tip"));
                    // Passes the ticket that just passed the check under email_befor_ticket, the
                    // same key the confirm screen reads, together with type "6".
                    Router.getInstance().build("/userInforBind/UserInformationBindingEmailActivity")
                            .withString("email_type", "6")
                            .withString("email_befor_ticket", emailTicket)
                            .navigation();
                }
            });
        });
    }

    private void initView() {
        nextBt = (Button) findViewById(ResourceUtil.getId(UserInformationBindingEmailVerifyActivity.this, "gs_id_tv_next"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(nextBt);
        emailVerifyTips = (TextView) findViewById(ResourceUtil.getId(UserInformationBindingEmailVerifyActivity.this, "gs_id_tv_email_verify"));
        // Needs emailDisplayName, so initData must run before initView, as onCreate orders them.
        String formatStr = String.format(getString(ResourceUtil.getStringId(this, "gs_string_bind_send_mail_tip")), emailDisplayName);
        emailVerifyTips.setText(formatStr);
    }

    public void back(View v) {
        this.finish();
    }

    @Override
    protected void initBaseView() {
        // Replaces the base setup. The resend label first shows the send-now text, originText
        // holds the resend text, and a tap calls sendEmail with a null operatee access key.
        tvSendAgain = (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_tv_send_email_again"));
        tvSendAgain.setText(getString(ResourceUtil.getStringId(this, "gs_string_send_now")));
        originText = ResourceUtil.getString(mContext,"gs_string_reg_send_email_again");
        FeatureFlagsManager.getInstance().updateTextViewColor(tvSendAgain);
        if (tvSendAgain != null) {
            tvSendAgain.setOnClickListener(v -> {
                sendEmail(v,null);
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_infor_bind_email_verify"));
        // initData comes first because initView formats the display name. initBaseView runs last
        // and sets up the send label.
        initData();
        initView();
        initEvent();
        initBaseView();
    }


    @Override
    public void sendEmail(View v, String operateeAccessKey) {
        User user = UserModel.getInstance().getUser();
        // With no logged-in user, an empty access key is sent.
        String accessKey = user != null ? user.getAccessKey() : "";
        // Password and earlier ticket are sent empty on this path, unlike the encrypted send on
        // the confirm screen.
        EmailManager.emailSend(email, operateeAccessKey, "", emailType, "", accessKey, new SimpleHttpCallback<EmailData>(EmailData.class, UserInformationBindingEmailVerifyActivity.this) {

            @Override
            public void onRequestFailed(int code, String reason, Map headers) {
                ToastUtils.showToast(reason);
            }

            @Override
            public void onRequestSuccess(EmailData data) {
                // A null body or an empty ticket leaves emailTicket unchanged and starts no
                // countdown.
                if (data != null && !TextUtils.isEmpty(data.emailTicket)) {
                    emailTicket = data.emailTicket;
                    startCountDown();
                }
            }
        });
    }
}
