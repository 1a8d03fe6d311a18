/*
 * Runs a phone-binding screen in three modes chosen by the bindType extra: bind a new number,
 * verify the bound number before changing it, or verify the bound number on its own. initData
 * reads the intent, initView sets up the fields for the mode, and initEvent wires the country
 * dropdown, the captcha button and the next button. sendCaptcha opens the captcha dialog and keeps
 * the SmsData it returns. bindOrVerifyTel later posts that SmsData's ticket with the typed code to
 * either the verify or the bind endpoint. After a successful change-mode verify, the screen
 * switches itself to bind mode in place and carries the verified code into the bind request.
 */
package com.gs.android.userinforbind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.login.SmsData;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.router.RouterProxy;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.CaptchaTextView;
import com.gs.android.base.widget.GSRecycleDropDownWindow;

import java.util.HashMap;
import java.util.Map;

public class UserInformationBindTelActivity extends BaseActivity implements View.OnClickListener {
    private Button nextBt;
    private EditText mEtTel;
    private EditText captchaEt;
    private RelativeLayout rootView;
    private LinearLayout mTelSuffixLl;
    private TextView mTitleTv;
    private TextView mTelSuffixTv;
    private CaptchaTextView captchaTextView;
    /**
     * Set by the captcha dialog callback in sendCaptcha and cleared by reset; bindOrVerifyTel
     * sends its smsTicket, or an empty ticket while this is still null.
     */
    private SmsData smsData;
    /**
     * 1:更改绑定的手机号；0:绑定手机号，编辑页面；2:验证已绑定的手机号
     */
    private int mCurrentType = 0;
    /**
     * Country sent with the captcha request: the default country, a dropdown pick, or in modes 1
     * and 2 the value copied from lastCountryId.
     */
    private int countryId;
    /**
     * Bound number from the intent, sent for the captcha in modes 1 and 2 instead of the disabled
     * field's text, which shows telDisplayName.
     */
    private String tel;
    private GSRecycleDropDownWindow eTelPop;
    private ScrollView mBindExplainSv;
    private TextView mBindExplainTv;
    /**
     * Mode the screen was opened in; unlike mCurrentType it never changes, so after a change-mode
     * verify sets mCurrentType to 0 this stays 1 and selects captcha type 3 and the
     * change_bind_tel tracking names.
     */
    private int mFromType = 0;
    /**
     * Code accepted by the verify step of a change, sent as current_sms_code with the following
     * bind request; while empty the key is left out.
     */
    private String currentSmsCode = "";
    /**
     * Overwritten in initData with 0 when the extra is absent; copied into countryId in modes 1
     * and 2.
     */
    private int lastCountryId = -1;
    private String telDisplayName = "";
    private String countryCode = "";
    private String mBindFrom = "2";//来源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_infor_bind_tel"));
        // initData must run first because initView reads mCurrentType, telDisplayName and
        // countryCode, and initEvent needs the views that initView finds.
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both fields start from the same extra, 0 when it is absent; only mCurrentType is
            // changed later.
            mFromType = mCurrentType = intent.getIntExtra("bindType", 0);
            tel = intent.getStringExtra("tel");
            telDisplayName = intent.getStringExtra("display_name");
            countryCode = intent.getStringExtra("country_code");
            lastCountryId = intent.getIntExtra("country_id", 0);
            // An empty or missing bindFrom keeps the default "2".
            if (!TextUtils.isEmpty(intent.getStringExtra("bindFrom"))){
                mBindFrom = intent.getStringExtra("bindFrom");
            }
        }
    }

    private void initEvent() {
        mTelSuffixLl.setOnClickListener(this);
        captchaTextView.setOnClickListener(view -> sendCaptcha());
        rootView.setOnClickListener(this);
        nextBt.setOnClickListener(view -> bindOrVerifyTel());
        // A null selection only hides the list and keeps the previous country.
        eTelPop.setListItemSelectListener(data -> {
            eTelPop.setVisibility(View.GONE);
            if (data != null) {
                mTelSuffixTv.setText(data.getCountryCodeWithString());
                countryId = data.getCountryId();
            }
        });
    }

    private void initView() {
        mTelSuffixTv = findViewById(ResourceUtil.getId(this, "gs_id_tv_tel_suffix"));
        mBindExplainTv = findViewById(ResourceUtil.getId(this, "gs_id_tel_explain"));
        mBindExplainSv = findViewById(ResourceUtil.getId(this, "gs_id_sv_explain"));
        mTitleTv = findViewById(ResourceUtil.getId(this, "gs_id_tv_user_infor_bind_tel"));
        captchaTextView = findViewById(ResourceUtil.getId(this, "gs_id_ct_captcha_gain"));
        nextBt = findViewById(ResourceUtil.getId(this, "gs_id_bt_next"));
        mEtTel = findViewById(ResourceUtil.getId(this, "gs_id_et_tel"));
        captchaEt = findViewById(ResourceUtil.getId(this, "gs_id_et_captcha"));
        rootView = findViewById(ResourceUtil.getId(this, "gs_id_root_view"));
        eTelPop = findViewById(ResourceUtil.getId(this, "gs_id_gs_dropdown_view"));
        mTelSuffixLl = findViewById(ResourceUtil.getId(mContext, "gs_id_input_tel_ll"));
        updateUI();
        // Bind-mode texts and a hidden explanation are set first; the mode 1 and 2 block below
        // overrides them.
        mTitleTv.setText(ResourceUtil.getStringId(this, "gs_string_bind_phone"));
        nextBt.setText(ResourceUtil.getStringId(this, "gs_string_bind_email_btn_bind"));
        mBindExplainTv.setVisibility(View.GONE);
        mBindExplainSv.setVisibility(View.GONE);
        // If the shared country list is loaded, it fills the dropdown and preselects the default
        // country; otherwise the suffix text keeps its layout value and countryId stays 0.
        if (GameModel.countryListData != null) {
            if (GameModel.countryListData.getCountryList() != null && GameModel.countryListData.getCountryList().size() > 0) {
                eTelPop.setData(GameModel.countryListData.getCountryList());
            }
            if (GameModel.countryListData.getDefaultCountry() != null) {
                mTelSuffixTv.setText(GameModel.countryListData.getDefaultCountry().getCountryCodeWithString());
                countryId = GameModel.countryListData.getDefaultCountry().getCountryId();
            }
        }
        // Modes 1 and 2 lock the number and country to the bound ones from the intent, replacing
        // the default country set just above, and move focus to the code field.
        if (mCurrentType == 1 || mCurrentType == 2) {
            mTelSuffixLl.setEnabled(false);
            mEtTel.setEnabled(false);
            mEtTel.setText(telDisplayName);
            mEtTel.setTextColor(ResourceUtil.getColor(this, ResourceUtil.getColorId(this, "gs_color_9499A0")));
            mTelSuffixTv.setText(countryCode);
            captchaEt.requestFocus();
            mTitleTv.setText(ResourceUtil.getStringId(this, "gs_string_verify_identity"));
            nextBt.setText(ResourceUtil.getStringId(this, "gs_string_next_step"));
            mBindExplainTv.setVisibility(View.VISIBLE);
            mBindExplainSv.setVisibility(View.VISIBLE);
            countryId = lastCountryId;
        } else {
            // Only bind mode logs a page view here; reset logs one again when a change switches
            // into bind mode.
            OperationsTrackDataApi.pageViewEvent("bind_tel", "0",OperationsTrackDataApi.createStringHashMap("bindfrom", mBindFrom), null);
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the country area toggles the dropdown, and tapping the root view closes it.
        if (view.equals(mTelSuffixLl)) {
            if (eTelPop != null) {
                if (eTelPop.getVisibility() == View.VISIBLE) {
                    eTelPop.setVisibility(View.GONE);
                } else {
                    eTelPop.setVisibility(View.VISIBLE);
                }
            }
        } else if (view.equals(rootView)) {
            if (eTelPop != null) {
                eTelPop.setVisibility(View.GONE);
            }
        }
    }

    private void sendCaptcha() {
        String telToSend;
        int type;
        int countryId = this.countryId;
        // Worked cases: mode 1 sends the bound tel with type 2 and mode 2 sends it with type 9.
        // Mode 0 sends the typed number with type 3 when the screen was opened in mode 1, and with
        // type 1 for a plain bind.
        if (mCurrentType == 1) {
            telToSend = tel;
            type = 2;
        } else if (mCurrentType == 2) {
            telToSend = tel;
            type = 9;
        } else {
            telToSend = mEtTel.getText().toString();
            if (TextUtils.isEmpty(telToSend)) {
                ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_please_input_telephone")));
                return;
            } else if (mFromType == 1) {
                type = 3;
            } else {
                type = 1;
                OperationsTrackDataApi.clickEvent("bind_tel", "verification_code",OperationsTrackDataApi.createStringHashMap("bindfrom", mBindFrom), null);
            }
        }
        // The callback stores the SmsData whose ticket bindOrVerifyTel sends; captchaTextView is
        // also handed to the dialog.
        LoginService.INSTANCE.showTelCaptchaCodeDialog(type, this, captchaTextView, telToSend, String.valueOf(countryId), smsData -> UserInformationBindTelActivity.this.smsData = smsData);
    }

    /**
     * 绑定或者校验
     */
    private void bindOrVerifyTel() {
        // In modes 1 and 2 the disabled field holds telDisplayName, so this check passes unless
        // that extra was empty.
        if (TextUtils.isEmpty(mEtTel.getText().toString())) {
            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_please_input_telephone")));
        } else {
            String captchaCode = captchaEt.getText().toString();
            if (TextUtils.isEmpty(captchaCode)) {
                ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_input_verification_code")));
            } else {
                // No number or country is posted; the request is tied to the captcha step only
                // through this ticket, which is empty if no captcha was sent since the last reset.
                String smsTicket = smsData != null ? smsData.smsTicket : "";
                String url;
                if (mCurrentType == 1 || mCurrentType == 2) {
                    url = "/gapi/client/passport/sms.verify";
                } else {
                    url = "/gapi/client/passport/sms.bind";

                    OperationsTrackDataApi.clickEvent("bind_tel", "bind",OperationsTrackDataApi.createStringHashMap("bindfrom", mBindFrom), null);
                }
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("sms_ticket", smsTicket);
                infoMap.put("sms_code", captchaCode);
                if (!TextUtils.isEmpty(currentSmsCode)) {
                    infoMap.put("current_sms_code", currentSmsCode);
                }
                // access_key is added only when a user is logged in.
                User user = UserModel.getInstance().getUser();
                if (user != null) {
                    infoMap.put("access_key", user.getAccessKey());
                }
                NetworkUtil.execute(Host.loginHost, url, infoMap, new SimpleHttpCallback<Object>(Object.class, this) {
                    @Override
                    public void onRequestFailed(int resultCode, String msg, Map<String, Object> extraData) {
                        ToastUtils.showToast(msg);
                        if (mCurrentType == 2) {
                            TrackUserBindInforUtil.trackResultBindInfor("verify_tel", false, resultCode, msg);
                            OperationsTrackDataApi.apiEvent(
                                    "bind_info_page",
                                    "toast",
                                    OperationsTrackDataApi.createStringHashMap(
                                            "method", "2",
                                            "button", "3",
                                            "result", "2"));
                        } else if (mCurrentType == 1) {
                            TrackUserBindInforUtil.trackResultBindInfor("change_verify_tel", false, resultCode, msg);
                        } else {
                            TrackUserBindInforUtil.trackResultBindInfor(mFromType == 1 ? "change_bind_tel" : "bind_tel", false, resultCode, msg);
                            OperationsTrackDataApi.apiEvent(
                                    "bind_info_page",
                                    "toast",
                                    OperationsTrackDataApi.createStringHashMap(
                                            "method", "2",
                                            "button", mFromType == 1 ? "2" : "1",
                                            "result", "2"));
                        }
                    }

                    @Override
                    public void onRequestSuccess(Object data) {
                        // A successful change-mode verify switches to bind mode on the same
                        // screen. It keeps the accepted code for current_sms_code and clears the
                        // form through reset, which relies on mCurrentType already being 0.
                        if (mCurrentType == 1) {
                            mCurrentType = 0;
                            currentSmsCode = captchaCode;
                            reset();
                            ToastUtils.showToast(ResourceUtil.getString(mContext, "gs_string_verify_success_tip"));
                            TrackUserBindInforUtil.trackResultBindInfor("change_verify_tel", true, 0, "");
                        } else if (mCurrentType == 2) {
                            // A successful verify-only request moves on to
                            // UserInformationBindingActivity; this activity is not finished here.
                            Router.getInstance().build("/userInforBind/UserInformationBindingActivity"
                            ).navigation();
                            TrackUserBindInforUtil.trackResultBindInfor("verify_tel", true, 0, "");
                            OperationsTrackDataApi.apiEvent(
                                    "bind_info_page",
                                    "toast",
                                    OperationsTrackDataApi.createStringHashMap(
                                            "method", "2",
                                            "button", "3",
                                            "result", "1"));
                        } else {
                            // A first bind opened with bindFrom "1" goes to the after-login
                            // success screen, without a toast or result tracking. Every other bind
                            // shows a toast, opens UserInformationBindingActivity and tracks the
                            // result.
                            if (mBindFrom.equals("1")&&mFromType==0){
                                RouterProxy.getInstance().build("/userInforBind/UserInformationAfterLoginBindSuccessActivity")
                                        .withString("bindSuccessFrom", "2")
                                        .navigation();
                            }else {
                                ToastUtils.showToast(ResourceUtil.getString(mContext, "gs_string_binding_success"));
                                Router.getInstance().build("/userInforBind/UserInformationBindingActivity"
                                ).navigation();
                                TrackUserBindInforUtil.trackResultBindInfor(mFromType == 1 ? "change_bind_tel" : "bind_tel", true, 0, "");
                                OperationsTrackDataApi.apiEvent(
                                        "bind_info_page",
                                        "toast",
                                        OperationsTrackDataApi.createStringHashMap(
                                                "method", "2",
                                                "button", mFromType == 1 ? "2" : "1",
                                                "result", "1"));
                            }
                        }
                    }
                });
            }
        }
    }

    public void back(View view) {
        finish();
    }

    /**
     * Returns the form to bind mode: clears the number, code and country text and re-enables
     * input. It also drops the SmsData so the old ticket is not sent again, stops the captcha
     * view, restores the bind texts and reapplies the default country.
     */
    private void reset() {
        mEtTel.setText("");
        captchaEt.setText("");
        mTelSuffixTv.setText("");
        mTelSuffixLl.setEnabled(true);
        mEtTel.setEnabled(true);
        mEtTel.setTextColor(ResourceUtil.getColor(this, ResourceUtil.getColorId(this, "gs_color_18191C")));
        mEtTel.requestFocus();
        smsData = null;
        captchaTextView.shutdown();
        mTitleTv.setText(ResourceUtil.getStringId(this, "gs_string_bind_phone"));
        nextBt.setText(ResourceUtil.getStringId(this, "gs_string_bind_email_btn_bind"));
        mBindExplainTv.setVisibility(View.GONE);
        mBindExplainSv.setVisibility(View.GONE);
        // Without a default country the suffix stays empty and countryId keeps the bound number's
        // country taken from lastCountryId.
        if (GameModel.countryListData != null && GameModel.countryListData.getDefaultCountry() != null) {
            mTelSuffixTv.setText(GameModel.countryListData.getDefaultCountry().getCountryCodeWithString());
            countryId = GameModel.countryListData.getDefaultCountry().getCountryId();
        }
        OperationsTrackDataApi.pageViewEvent("bind_tel", "0");
    }

    private void updateUI() {
        // Applies feature-flag styles to the button and both inputs; it runs before the mode texts
        // are set.
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(nextBt);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(mEtTel);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(captchaEt);
    }
}
