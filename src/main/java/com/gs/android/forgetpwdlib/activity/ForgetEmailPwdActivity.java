/*
 * First step of email password recovery: loads an image captcha, validates the entered email and
 * captcha, and asks the server to send a recovery mail. getCaptcha fetches an image URL and token,
 * stores the token in imgToken, and loads the image through ImageLoader with this activity as the
 * callback; onSuccess and onError then switch between the image and the refresh view. nextStep
 * posts email, token and captcha to the platform's mail-send URL. A 200007 failure runs reCAPTCHA
 * and retries with its ticket. Success routes to ForgetEmailPwdCaptchaConfirmActivity with
 * everything needed to resend the mail.
 */
package com.gs.android.forgetpwdlib.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.commonlib.toast.ToastUtils;
import com.base.imageloader.Callback;
import com.base.imageloader.ImageLoader;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.CommonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.GSPopupWindow;

import java.util.HashMap;
import java.util.Map;

public class ForgetEmailPwdActivity extends BaseActivity implements View.OnClickListener,
        GSPopupWindow.ListItemSelectListener, Callback {


    private View gsIdLayoutInputEmail;
    private EditText gsIdEtUser;
    private View gsIdInputCaptchaRefresh;
    private ImageView gsIdInputCaptchaImg;
    private EditText gsIdEtCaptcha;
    /**
     * Token of the captcha image last fetched, replaced on each successful getCaptcha and sent
     * with the mail request so the server can match the typed captcha; it stays null until a fetch
     * succeeds.
     */
    private String imgToken;

    private void getCaptcha() {
        // The request carries no parameters. On failure only the refresh view is shown, and the
        // image keeps whatever it last displayed.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/img/captcha", null, new BasicHttpCallback() {
            @Override
            public void onRequestFailed(int code, String reason, Map<String, Object> response) {
                gsIdInputCaptchaRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestSuccess(Map<String, Object> result) {
                // A null result leaves imgToken and the image unchanged.
                if (result != null) {
                    String imgUrl = (String) result.get("img_url");
                    imgToken = (String) result.get("img_token");
                    // The outcome of the image load comes back through this activity's onSuccess
                    // or onError.
                    ImageLoader.getInstance(ForgetEmailPwdActivity.this)
                            .load(imgUrl)
                            .into(gsIdInputCaptchaImg, ForgetEmailPwdActivity.this);
                }
            }
        });
    }

    private void initView() {
        gsIdEtUser = (EditText) findViewById(ResourceUtil.getId(this, "gs_id_et_user"));

        gsIdInputCaptchaRefresh = findViewById(ResourceUtil.getId(this, "gs_id_input_captcha_refresh"));
        // INVISIBLE keeps the view's layout space; it becomes visible after a failed captcha
        // request or image load.
        gsIdInputCaptchaRefresh.setVisibility(View.INVISIBLE);

        gsIdEtCaptcha = (EditText) findViewById(ResourceUtil.getId(this, "gs_id_et_captcha"));

        gsIdLayoutInputEmail = (View) findViewById(ResourceUtil.getId(this, "gs_id_layout_input_email"));

        gsIdInputCaptchaImg = (ImageView) findViewById(ResourceUtil.getId(this, "gs_id_input_captcha_img"));

        // Tapping either the image or the refresh view fetches a new captcha in onClick.
        gsIdInputCaptchaImg.setOnClickListener(this);
        gsIdInputCaptchaRefresh.setOnClickListener(this);

        Button next = (Button) findViewById(ResourceUtil.getId(mContext, "gs_id_bt_next"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(next);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdEtUser);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdEtCaptcha);
    }

    public void back(View view) {
        finish();
    }

    /**
     * Entry without a reCAPTCHA ticket; it records the click and then runs the shared two-argument
     * path.
     */
    public void nextStep(final View view) {
        OperationsTrackDataApi.clickEventWithLogin("retrieve_pwd", "next");

        nextStep(view, null);
    }

    /**
     * Checks run in order: empty email, email format, empty captcha. The first failure shows a
     * toast and sends nothing. A reCAPTCHA retry re-enters here, so the fields are read and
     * validated again.
     */
    public void nextStep(final View view, String ticket) {
        final String email = gsIdEtUser.getText().toString();
        final String captcha = gsIdEtCaptcha.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_email")));
        } else if (!CommonUtils.checkEmail(email)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_correct_email")));
        } else {
            if (TextUtils.isEmpty(captcha)) {
                ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_image_captcha")));
            } else {
                // Tracked only after validation passes, and tracked again on each reCAPTCHA retry
                // because the retry re-enters this method.
                TrackDataApi.clickEvent("pwd", "email_retrieve");

                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("img_token", imgToken);
                // email_type is fixed to "1" and forwarded to the confirm screen, so resends there
                // use the same type.
                params.put("email_type", "1");
                params.put("captcha", captcha);

                // The first attempt sends no ticket; only the retry after reCAPTCHA adds one.
                if (!TextUtils.isEmpty(ticket)) {
                    params.put("ticket", ticket);
                }

                String mailSendUrl = GameModel.getCurrentPlatform().getMailSendUrl();
                NetworkUtil.execute(Host.loginHost, mailSendUrl, params, false, new BasicHttpCallback(this) {
                    @Override
                    public void onRequestFailed(int code, String reason, Map<String, Object> response) {
                        // A 200007 code with a non-null response hands the response to
                        // RecaptchaManager. On success nextStep re-runs with the new ticket.
                        // onFail does nothing, so the user stays on this screen with no toast.
                        if (code == 200007 && response != null) {
                            RecaptchaManager.recaptcha(response, new RecaptchaResultCallBack() {
                                @Override
                                public void onSuccess(String ticket) {
                                    nextStep(view, ticket);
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
                        // A null result does not navigate.
                        if (result != null) {
                            // The next screen also receives img_token and captcha so it can resend
                            // the mail itself. from_upgrade is copied from this activity's intent
                            // and defaults to false. This activity is not finished, so backing out
                            // of the next screen returns here.
                            String emailTicket = (String) result.get("email_ticket");
                            //构建步骤确认邮箱验证码
                            Router.getInstance().build("/forgetPwd/ForgetEmailPwdCaptchaConfirmActivity")
                                    .withString("email", email)
                                    .withString("img_token", imgToken)
                                    .withString("email_type", "1")
                                    .withString("email_ticket", emailTicket)
                                    .withString("captcha", captcha)
                                    .withBoolean("from_upgrade", getIntent().getBooleanExtra("from_upgrade", false))
                                    .navigation();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onItemSelect(String item) {
    }

    @Override
    public void onClick(View view) {
        // Both branches do the same thing; any other view is ignored.
        if (view.equals(gsIdInputCaptchaImg)) {
            getCaptcha();
        } else if (view.equals(gsIdInputCaptchaRefresh)) {
            getCaptcha();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_forget_pwd_for_email"));
        initView();
        // initView must run first, because the callbacks of getCaptcha touch
        // gsIdInputCaptchaRefresh and gsIdInputCaptchaImg.
        getCaptcha();

        TrackDataApi.pageViewEvent("pwd", "pwd");
        OperationsTrackDataApi.pageViewEventWithLogin("retrieve_pwd", "0");
    }

    @Override
    public void onError(Exception e) {
        // Hides the image and shows the refresh view, so tapping refresh becomes the way to retry.
        gsIdInputCaptchaRefresh.setVisibility(View.VISIBLE);
        gsIdInputCaptchaImg.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        // A loaded image hides the refresh view again and replaces the previous bitmap.
        gsIdInputCaptchaRefresh.setVisibility(View.GONE);
        gsIdInputCaptchaImg.setVisibility(View.VISIBLE);
        gsIdInputCaptchaImg.setImageBitmap(bitmap);
    }
}
