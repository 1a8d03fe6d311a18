/*
 * Confirms an email binding with the code mailed to the user. The next button sends the email,
 * ticket and type to EmailManager.emailCheck, and the result decides the toast, the tracking
 * events and the next screen. onCreate reads the email, type, ticket, password and earlier ticket
 * from the intent. sendEmail uses those values to request a fresh code, and the emailTicket it
 * returns replaces the stored one, so the next check uses it. The listeners read the fields only
 * when tapped, so the extras are in place even though onCreate reads them after wiring the views.
 */
package com.gs.android.userinforbind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseSendEmailActivity;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.router.RouterProxy;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.userinforbind.email.EmailData;
import com.gs.android.userinforbind.email.EmailManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @Dec 邮箱确认码
 */
public class UserInformationBindingEmailRegConfirmActivity extends BaseSendEmailActivity {
    private String email;
    /**
     * Email type code from the intent. "4" is reported as bind_mail with button "1", and any other
     * value as change_bind_email with button "2".
     */
    private String emailType;
    private String pwd;
    /**
     * Ticket sent with the check. It starts as the intent's email_ticket and is replaced by each
     * successful sendEmail response.
     */
    private String emailTicket;
    /**
     * Read from the email_befor_ticket extra and passed unchanged to emailSendWithEncryption.
     */
    private String beforEmailTicket = "";
    private Button nextBt;
    /**
     * Origin flag that stays "2" unless the bindFrom extra is non-empty. The value "1" makes a
     * successful check open the after-login success screen.
     */
    private String mBindFrom = "2";

    private void initEvent() {
        nextBt.setOnClickListener(v -> {
            EmailManager.emailCheck(email, emailTicket, emailType, new SimpleHttpCallback(Object.class, UserInformationBindingEmailRegConfirmActivity.this) {


                @Override
                public void onRequestFailed(int code, String reason, Map headers) {
                    ToastUtils.showToast(reason);

                    //上报绑定失败的事件埋点
                    String  bindResultUsrType;
                    // Example: with emailType "4", a failure is tracked as bind_mail with
                    // attributes method 1, button 1, result 2.
                    if (emailType.equals("4")) {
                        bindResultUsrType = "bind_mail";
                    } else {
                        bindResultUsrType = "change_bind_email";
                    }
                    TrackUserBindInforUtil.trackResultBindInfor(bindResultUsrType, false, code, reason);
                    HashMap<String, String> attributes = OperationsTrackDataApi.createStringHashMap("method", "1", "button", emailType.equals("4") ? "1" : "2", "result", "2");
                    OperationsTrackDataApi.apiEvent("bind_info_page", "toast", attributes);
                }

                @Override
                public void onRequestSuccess(Object data) {
                    // The after-login flow returns here before the toast and the tracking, so
                    // neither runs on this path; the success screen receives bindSuccessFrom "1".
                    if (mBindFrom.equals("1")) {
                        RouterProxy.getInstance().build("/userInforBind/UserInformationAfterLoginBindSuccessActivity").withString("bindSuccessFrom", "1").navigation();
                        return;
                    }

                    ToastUtils.showToast(ResourceUtil.getString(mContext, "gs_string_binding_success"));
                    Router.getInstance().build("/userInforBind/UserInformationBindingActivity").navigation();

                    //上报绑定成功的事件埋点
                    String bindResultUsrType;
                    if (emailType.equals("4")) {
                        bindResultUsrType = "bind_mail";
                    } else {
                        bindResultUsrType = "change_bind_email";
                    }
                    TrackUserBindInforUtil.trackResultBindInfor(bindResultUsrType, true, 0, "");
                    // Same attributes as the failure branch except result "1".
                    HashMap<String, String> attributes = OperationsTrackDataApi.createStringHashMap("method", "1", "button", emailType.equals("4") ? "1" : "2", "result", "1");
                    OperationsTrackDataApi.apiEvent("bind_info_page", "toast", attributes);
                }
            });
        });
    }

    private void initView() {
        this.nextBt = (Button) findViewById(ResourceUtil.getId(UserInformationBindingEmailRegConfirmActivity.this, "gs_id_bt_email_confirm_next"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(nextBt);
    }

    public void back(View v) {
        this.finish();
    }

    @Override
    public void sendEmail(final View v, String operateeAccessKey) {
        // The password and the earlier ticket travel with the request together with the access key
        // the caller supplies.
        EmailManager.emailSendWithEncryption(email, operateeAccessKey, pwd, emailType, beforEmailTicket, new SimpleHttpCallback<EmailData>(EmailData.class, this) {

            @Override
            public void onRequestFailed(int code, String reason, Map headers) {
                ToastUtils.showToast(reason);
            }

            @Override
            public void onRequestSuccess(EmailData data) {
                // A null body or an empty ticket keeps the old ticket and starts no countdown, and
                // no message is shown.
                if (data != null && !TextUtils.isEmpty(data.emailTicket)) {
                    emailTicket = data.emailTicket;
                    startCountDown();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_infor_email_reg_confirm"));
        initView();
        initEvent();
        // initBaseView here is the base class version, which wires the resend label.
        initBaseView();
        if (getIntent() != null) {
            email = getIntent().getStringExtra("email");
            emailType = getIntent().getStringExtra("email_type");
            emailTicket = getIntent().getStringExtra("email_ticket");
            pwd = getIntent().getStringExtra("pwd");
            beforEmailTicket = getIntent().getStringExtra("email_befor_ticket");
            // bindFrom overrides mBindFrom only when it is non-empty, so a missing extra keeps the
            // default "2".
            if (!TextUtils.isEmpty(getIntent().getStringExtra("bindFrom"))) {
                mBindFrom = getIntent().getStringExtra("bindFrom");
            }
        }
    }
}
