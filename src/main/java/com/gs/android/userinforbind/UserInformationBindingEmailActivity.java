/*
 * Collects an email address and password for binding; the address is the typed text followed by a
 * suffix picked from the configured email list. The next button checks both fields and sends them
 * through EmailManager.emailSendWithEncryption, together with the email type and the previous
 * ticket from the intent. A response that carries an email ticket opens the confirmation screen
 * and passes along the address, password, both tickets, the type and the source. Any failure is
 * shown as a toast.
 */
package com.gs.android.userinforbind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.DensityUtil;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.GSPopupWindow;
import com.gs.android.userinforbind.email.EmailData;
import com.gs.android.userinforbind.email.EmailManager;

import java.util.Map;

public class UserInformationBindingEmailActivity extends BaseActivity implements View.OnClickListener, GSPopupWindow.ListItemSelectListener {
    private Button nextBt;
    private EditText eMailEt;
    private EditText pwdEt;
    private ImageView arrowDown;
    private View gsIdInputEmailSuffixLayout;
    private TextView gsIdInputEmailSuffix;
    private GSPopupWindow gsPopupWindow;
    private View gsIdLayoutInputEmail;
    /**
     * Sent with the request and forwarded to the confirm screen.
     */
    private String emailType = "4";
    private String beforEmailTicket = "";//之前的emailTicket
    private String mBindFrom = "2";//来源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_infor_bind_email"));
        // initView must run before initData, which writes the suffix view; the page view is logged
        // last so it carries the bindFrom value read from the intent.
        initView();
        initEvent();
        initData();
        OperationsTrackDataApi.pageViewEvent("bind_mail_uc", "0",OperationsTrackDataApi.createStringHashMap("bindfrom", mBindFrom), null);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra keeps the defaults "4" and "".
            emailType = intent.getStringExtra("email_type") != null ? intent.getStringExtra("email_type") : emailType;
            beforEmailTicket = intent.getStringExtra("email_befor_ticket") != null ? intent.getStringExtra("email_befor_ticket") : beforEmailTicket;
            if (!TextUtils.isEmpty(intent.getStringExtra("bindFrom"))){
                mBindFrom = intent.getStringExtra("bindFrom");
            }
        }
            // Without a configured email list the suffix keeps its layout text and no popup is
            // created, so tapping the suffix area does nothing.
            if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEmailList() != null && !GameModel.sdkConfig.getConfigEmailList().isEmpty()) {
                gsIdInputEmailSuffix.setText(GameModel.sdkConfig.getConfigEmailList().get(0));
                // The popup is sized at 268 by 160 dp, converted to pixels for this screen.
                int width = DensityUtil.dip2px(this, 268f);
                int height = DensityUtil.dip2px(this, 160f);
                gsPopupWindow = new GSPopupWindow(this, width, height, GameModel.sdkConfig.getConfigEmailList(), this);
                gsPopupWindow.setOutsideTouchable(true);
            }
    }

    private void initEvent() {
        nextBt.setOnClickListener(this);
        gsIdInputEmailSuffixLayout.setOnClickListener(this);
    }

    private void initView() {
        nextBt = findViewById(ResourceUtil.getId(this, "gs_id_bt_next"));
        eMailEt = findViewById(ResourceUtil.getId(this, "gs_id_et_email"));
        pwdEt = findViewById(ResourceUtil.getId(this, "gs_id_et_pwd"));
        arrowDown = findViewById(ResourceUtil.getId(this, "gs_id_input_email_arrow"));
        gsIdInputEmailSuffixLayout = findViewById(ResourceUtil.getId(this, "gs_id_input_email_suffix_layout"));
        gsIdInputEmailSuffix = findViewById(ResourceUtil.getId(this, "gs_id_input_email_suffix"));
        gsIdLayoutInputEmail = findViewById(ResourceUtil.getId(this, "gs_id_layout_input_email"));
        updateUI();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(nextBt)) {
            // The button always starts with an empty ticket; a ticket only comes back in the
            // server response.
            sendEmail("");
            OperationsTrackDataApi.clickEvent("bind_mail_uc", "next",OperationsTrackDataApi.createStringHashMap("bindfrom", mBindFrom), null);
        } else if (view.equals(gsIdInputEmailSuffixLayout)) {
            if(gsPopupWindow==null){
                return;
            }
            // Highlights the current suffix in the list, then opens the list under the whole input
            // row, 2 dp below it.
            gsPopupWindow.setSelectColor(gsIdInputEmailSuffix.getText().toString());
            gsPopupWindow.showAsDropDown(gsIdLayoutInputEmail, 0, DensityUtil.dip2px(this, 2f));
        }
    }

    private void sendEmail(final String emailTicket) {
        // Typed text and suffix are joined with nothing between them, so any separator has to come
        // from the suffix text itself.
        final String email = eMailEt.getText().toString() + gsIdInputEmailSuffix.getText().toString();
        final String pwd = pwdEt.getText().toString();
        // Only the typed part is checked, so the suffix alone never passes as an address.
        if (TextUtils.isEmpty(eMailEt.getText().toString())) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_email")));
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
        } else {
            EmailManager.emailSendWithEncryption(email, emailTicket, pwd, emailType, beforEmailTicket, new SimpleHttpCallback<EmailData>(EmailData.class, this) {
                @Override
                public void onRequestFailed(int resultCode, String msg, Map<String, Object> extraData) {
                    ToastUtils.showToast(msg);
                }

                @Override
                public void onRequestSuccess(EmailData data) {
                    // A success without an email ticket does nothing and leaves the user on this
                    // screen.
                    if(data!=null&&!TextUtils.isEmpty(data.emailTicket)){
                        // This activity stays open behind the confirm screen.
                        Router.getInstance()
                                .build("/userInforBind/UserInformationBindingEmailRegConfirmActivity")
                                .withString("email", email)
                                .withString("email_type", emailType)
                                .withString("email_ticket", data.emailTicket)
                                .withString("email_befor_ticket", beforEmailTicket)
                                .withString("bindFrom", mBindFrom)
                                .withString("pwd", pwd)
                                .navigation();
                    }
                }
            });
        }
    }

    private void updateUI() {
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(nextBt);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(eMailEt);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(pwdEt);
        FeatureFlagsManager.getInstance().updateImageViewColor(arrowDown);
        FeatureFlagsManager.getInstance().updateTextViewColor(gsIdInputEmailSuffix);
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onItemSelect(String content) {
        if (gsIdInputEmailSuffix != null) {
            gsIdInputEmailSuffix.setText(content);
        }
    }
}
