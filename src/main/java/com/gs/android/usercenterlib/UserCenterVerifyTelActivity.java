/*
 * Verifies the phone number bound to the account before a new password is set. The number, its
 * display form, the country code and the country id arrive as intent extras; the phone field is
 * shown read-only and only the SMS code is typed. Tapping the captcha view opens LoginService's
 * code dialog, whose callback stores the returned SmsData, and tapping next posts the stored
 * ticket and the typed code to the sms.check endpoint. On success both values are forwarded to
 * UserCenterSetPwdActivity, and both outcomes are logged as a "tel_verify_result" event.
 */
package com.gs.android.usercenterlib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.login.SmsData;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.CaptchaTextView;

import java.util.HashMap;
import java.util.Map;

public class UserCenterVerifyTelActivity extends BaseActivity {
  private TextView mTelSuffixTv;
  private EditText mEtTel;
  private CaptchaTextView captchaTextView;
  private EditText captchaEt;
  private Button nextBt;

  /**
   * Raw number used to request the SMS; the phone field shows telDisplayName instead.
   */
  private String tel;
  private String currentSmsCode = "";
  private String telDisplayName = "";
  private String countryCode = "";
  /**
   * Defaults to 0 when the "country_id" extra is missing.
   */
  private int countryId;

  /**
   * Set only by the captcha dialog callback; it stays null until a code has been requested, and a
   * later request replaces it.
   */
  private SmsData smsData;

  private void initData(){
    Intent intent = getIntent();
    if (intent!= null){
      tel = intent.getStringExtra("tel");
      telDisplayName = intent.getStringExtra("display_name");
      countryCode = intent.getStringExtra("country_code");
      countryId = intent.getIntExtra("country_id",0);
    }
  }

  private void initEvent(){
    captchaTextView.setOnClickListener(view -> {
      sendCaptcha();
    });

    nextBt.setOnClickListener(view -> verifyTel());
  }

  /**
   * Must run after initData, because it copies telDisplayName and countryCode into the views.
   */
  private void initView(){
    mTelSuffixTv                  = findViewById(ResourceUtil.getId(this,"gs_id_tv_tel_suffix"));
    captchaTextView               = findViewById(ResourceUtil.getId(this,"gs_id_ct_captcha_gain"));
    nextBt                        = findViewById(ResourceUtil.getId(this,"gs_id_bt_next"));
    mEtTel                        = findViewById(ResourceUtil.getId(this,"gs_id_et_tel"));
    captchaEt                     = findViewById(ResourceUtil.getId(this,"gs_id_et_captcha"));
    updateUI();
    // The number cannot be edited here, so the code goes to the number passed in by the caller;
    // focus moves straight to the code field.
    mEtTel.setEnabled(false);
    mEtTel.setText(telDisplayName);
    mTelSuffixTv.setText(countryCode);

    captchaEt.requestFocus();
  }

  private void sendCaptcha() {
    // Reads the number from the intent extra, not from the disabled text field.
    String tel = this.tel;
    if (TextUtils.isEmpty(tel)) {
      ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_please_input_telephone")));
      return;
    }

    LoginService.INSTANCE.showTelCaptchaCodeDialog(8, this, captchaTextView, tel, String.valueOf(countryId), smsData -> {
      this.smsData = smsData;
    });
  }

  private void updateUI(){
    FeatureFlagsManager.getInstance().updateActivelyButtonStyle(nextBt);
    FeatureFlagsManager.getInstance().updateEditTextViewStyle(mEtTel);
    FeatureFlagsManager.getInstance().updateEditTextViewStyle(captchaEt);
  }

  private void verifyTel() {
    String smsCode = captchaEt.getText().toString();
    if (TextUtils.isEmpty(smsCode)) {
      ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_input_verification_code")));
      return;
    }

    // Without a prior code request there is no SmsData, so an empty string is sent as the ticket
    // and the server decides the result.
    final String finalSmsTicket = smsData != null ?  smsData.smsTicket : "";

    Map<String, String> params = new HashMap<>();
    params.put("sms_ticket", finalSmsTicket);
    params.put("sms_code", smsCode);

    NetworkUtil.execute(Host.loginHost, "/gapi/client/passport/sms.check", params, new SimpleHttpCallback<Object>(Object.class,
        this) {
      @Override public void onRequestFailed(int responseCode, String msg,
          Map<String, Object> extra) {
        ToastUtils.showToast(msg);
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("result", "2");
        resultMap.put("code", String.valueOf(responseCode));
        resultMap.put("message", msg);
        TrackDataApi.pageViewEvent("user_center", "tel_verify_result", resultMap);
      }

      @Override public void onRequestSuccess(Object extra) {
        // The ticket and code just checked are forwarded because UserCenterSetPwdActivity submits
        // them again with the new password.
        Router.getInstance().build("/userCenter/UserCenterSetPwdActivity")
            .withString("sms_ticket", finalSmsTicket)
            .withString("sms_code", smsCode)
            .navigation();
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("result", "1");
        resultMap.put("code", "0");
        resultMap.put("message", "");
        TrackDataApi.pageViewEvent("user_center", "tel_verify_result", resultMap);
      }
    });
  }

  public void back(View view){
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtil.getLayoutId(this,"gs_activity_user_center_verify_tel"));
    // initData has to run before initView, and initView before initEvent, which sets listeners on
    // the views that initView binds.
    initData();
    initView();
    initEvent();
    OperationsTrackDataApi.pageViewEventWithLogin("set_pwd", "verification");
  }
}
