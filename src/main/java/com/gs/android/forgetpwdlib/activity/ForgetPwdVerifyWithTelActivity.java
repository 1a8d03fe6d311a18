/*
 * Verifies a phone number by SMS before a password reset. The user picks a country code from a
 * dropdown seeded from GameModel.countryListData, enters a number and requests a code through
 * LoginService, whose callback stores the returned SmsData. On next, the stored ticket and the
 * typed code are checked against the passport sms.check endpoint, and on success both are
 * forwarded to the telephone reset screen. The smsData field links the send and verify steps.
 * onCreate must set the layout before initView, and initView must run before initEvent, because
 * each step relies on views found by the previous one.
 */
package com.gs.android.forgetpwdlib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.login.SmsData;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.CaptchaTextView;
import com.gs.android.base.widget.GSRecycleDropDownWindow;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdVerifyWithTelActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mTelSuffixLl;
    private TextView mTelSuffixTv;
    private CaptchaTextView captchaTextView;
    private RelativeLayout rootView;
    private GSRecycleDropDownWindow eTelPop;
    /**
     * Numeric id of the chosen country, sent as text with the captcha request; it stays 0 when
     * there is neither a default country nor a selection.
     */
    private int countryId;
    private EditText mEtTel;
    private EditText captchaEt;
    private Button nextBt;
    private ImageView close;

    /**
     * Set by the captcha dialog's callback and null until that callback delivers a value; a later
     * request replaces it.
     */
    private SmsData smsData;

    private void initEvent() {
        mTelSuffixLl.setOnClickListener(this);
        captchaTextView.setOnClickListener(v -> sendCaptcha());
        rootView.setOnClickListener(this);
        nextBt.setOnClickListener(v -> verifyTel());
        // Selecting an item always hides the dropdown; a null item leaves the previous country
        // code and id in place.
        eTelPop.setListItemSelectListener(data -> {
            eTelPop.setVisibility(View.GONE);
            if (data != null) {
                mTelSuffixTv.setText(data.getCountryCodeWithString());
                countryId = data.getCountryId();
            }
        });
        close.setOnClickListener(v -> finish());
    }

    private void initView() {
        mTelSuffixTv = findViewById(ResourceUtil.getId(this, "gs_id_tv_tel_suffix"));

        captchaTextView = findViewById(ResourceUtil.getId(this, "gs_id_ct_captcha_gain"));

        nextBt = findViewById(ResourceUtil.getId(this, "gs_id_bt_next"));
        mEtTel = findViewById(ResourceUtil.getId(this, "gs_id_et_tel"));
        captchaEt = findViewById(ResourceUtil.getId(this, "gs_id_et_captcha"));
        rootView = findViewById(ResourceUtil.getId(this, "gs_id_root_view"));
        eTelPop = findViewById(ResourceUtil.getId(this, "gs_id_gs_dropdown_view"));
        mTelSuffixLl = findViewById(ResourceUtil.getId(mContext, "gs_id_input_tel_ll"));
        close = findViewById(ResourceUtil.getId(mContext, "gs_id_img_back"));

        // Runs after nextBt, mEtTel and captchaEt are found, since the feature-flag styling needs
        // those views.
        updateUI();
        if (GameModel.countryListData != null) {
            // The dropdown gets data only when the list is non-empty; an empty or missing list
            // leaves it unfilled.
            if (GameModel.countryListData.getCountryList() != null && GameModel.countryListData.getCountryList().size() > 0) {
                eTelPop.setData(GameModel.countryListData.getCountryList());
            }

            // The default country sets both the shown code and countryId, so a user who never
            // opens the dropdown still sends a country id.
            if (GameModel.countryListData.getDefaultCountry() != null) {
                mTelSuffixTv.setText(GameModel.countryListData.getDefaultCountry().getCountryCodeWithString());
                countryId = GameModel.countryListData.getDefaultCountry().getCountryId();
            }
        }
    }

    private void sendCaptcha() {
        final String phone = mEtTel.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_please_input_telephone")));
        } else {
            // The leading 8, the captcha view and the phone are passed to LoginService as is, and
            // the country id is converted to text. The lambda only records the SmsData for
            // verifyTel.
            LoginService.INSTANCE.showTelCaptchaCodeDialog(8, this, captchaTextView, phone, String.valueOf(countryId), smsData -> ForgetPwdVerifyWithTelActivity.this.smsData = smsData);
        }
    }

    private void updateUI() {
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(nextBt);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(mEtTel);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(captchaEt);
    }

    private void verifyTel() {
        String phone = mEtTel.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_please_input_telephone")));
        } else {
            String smsCode = captchaEt.getText().toString();
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_input_verification_code")));
            } else {
                // Falls back to an empty ticket when no SmsData has arrived, so the request is
                // still sent. Only the ticket and the typed code go in the map, not the phone or
                // the country.
                String smsTicket = smsData != null ? smsData.smsTicket : "";
                Map<String, String> map = new HashMap<>();
                map.put("sms_ticket", smsTicket);
                map.put("sms_code", smsCode);

                // Uses the login host; the success body is typed as a plain Object and not read.
                NetworkUtil.execute(Host.loginHost, "/gapi/client/passport/sms.check", map, new SimpleHttpCallback<Object>(Object.class, this) {
                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> errorMapData) {
                        ToastUtils.showToast(message);

                        Map<String, String> result = new HashMap<>();
                        result.put("result", "2");
                        result.put("code", code + "");
                        result.put("message", message);
                        TrackDataApi.pageViewEvent("pwd", "tel_verify_result", result);
                    }

                    @Override
                    public void onRequestSuccess(Object resultSuperData) {
                        // Forwards the same ticket and code so the reset screen can submit them
                        // with the new password; this screen stays open underneath.
                        Router.getInstance().build("/forgetPwd/ForgetPwdResetPwdWithTelActivity").withString("sms_ticket", smsTicket).withString("sms_code", smsCode).navigation();
                        Map<String, String> result = new HashMap<>();
                        result.put("result", "1");
                        result.put("code", "0");
                        result.put("message", "");
                        TrackDataApi.pageViewEvent("pwd", "tel_verify_result", result);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the country-code row toggles the dropdown, while tapping the root view only
        // hides it.
        if (v.equals(mTelSuffixLl)) {
            if (eTelPop != null) {
                if (eTelPop.getVisibility() == View.VISIBLE) {
                    eTelPop.setVisibility(View.GONE);
                } else {
                    eTelPop.setVisibility(View.VISIBLE);
                }
            }
        } else if (v.equals(rootView)) {
            if (eTelPop != null) {
                eTelPop.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_forget_get_back_pwd_tel"));
        initView();
        initEvent();
    }

}
