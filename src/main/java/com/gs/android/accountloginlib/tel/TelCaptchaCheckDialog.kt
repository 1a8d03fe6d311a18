/*
 * Shows a dialog that asks for an image captcha before an SMS code is requested for a phone
 * number. On creation it inflates its layout, wires its clicks and asks TelCaptchaManager for a
 * captcha. The dialog is itself the CaptchaGetCallBack, so onCaptchaGetSuccess stores the captcha
 * token and loads the image into the dialog. When OK is tapped, the typed answer, the stored token
 * and the values given to the chained setters are sent. On a non-null SmsData the dialog closes
 * and hands the data to the registered SmsGetCallBack, so the setters must be called before the
 * user can tap OK.
 */
package com.gs.android.accountloginlib.tel

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.base.commonlib.toast.ToastUtils
import com.base.imageloader.ImageLoader
import com.base.router.utils.TextUtils
import com.gs.android.accountloginlib.interfaze.CaptchaGetCallBack
import com.gs.android.accountloginlib.model.CaptchaData
import com.gs.android.base.featureflags.FeatureFlagsManager
import com.gs.android.base.login.SmsData
import com.gs.android.base.login.SmsGetCallBack
import com.gs.android.base.net.model.SimpleHttpCallback
import com.gs.android.base.utils.DensityUtil
import com.gs.android.base.utils.ResourceUtil
import com.gs.android.base.widget.GSOvalImageView

class TelCaptchaCheckDialog(context: Activity) : Dialog(context, ResourceUtil.getStyleId(context, "gs_style_base_customDialog")), CaptchaGetCallBack {

    /**
     * Receives the SmsData after a successful send. It stays null unless setCallBackListener is
     * called, in which case success only dismisses the dialog.
     */
    private var clickCallBack: SmsGetCallBack? = null
    private var mBtClose: ImageView? = null
    private var mBtOk: Button? = null
    private var mEtCaptchaContent: EditText? = null
    private var mImgCaptcha: GSOvalImageView? = null
    private var mRefresh: TextView? = null
    private var smsType = 0
    private var telNumber = ""

    /**
     * Token from the most recent captcha fetch, sent with the typed answer. It is empty until the
     * first fetch succeeds, and each refresh replaces it, so the answer has to match the image
     * currently shown.
     */
    private var captchaToken: String = ""
    private var imgUrl: String = ""
    private var countryId = ""

    private var mActivity: Activity = context

    /**
     * Both the refresh text and a tap on the image fetch a new captcha with this dialog as the
     * callback. This must run after initView, because before that the views are null and the safe
     * calls would skip every listener.
     */
    private fun initClick() {
        mRefresh?.setOnClickListener {
            TelCaptchaManager.getCaptchaData(mActivity, this@TelCaptchaCheckDialog)
        }
        mImgCaptcha?.setOnClickListener {
            TelCaptchaManager.getCaptchaData(mActivity, this@TelCaptchaCheckDialog)
        }
        mImgCaptcha?.scaleType = ImageView.ScaleType.FIT_XY
        mImgCaptcha?.setRadius(DensityUtil.dip2px(context, 4f))
        mBtOk?.setOnClickListener {
            sendSmsCode()
        }
        mBtClose?.setOnClickListener { dismiss() }
    }

    /**
     * The width is fixed at 276dp converted to pixels, and the height wraps the content. Every
     * view is looked up by resource name through ResourceUtil.
     */
    private fun initView() {
        val w: Int = DensityUtil.dip2px(mActivity, 276f)
        val lp = ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT)
        val contentView =
            LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "gs_dialog_user_infor_captcha_check"), null)
        setContentView(contentView, lp)
        mBtOk = findViewById(ResourceUtil.getId(context, "gs_id_bt_ok"))
        mBtClose = findViewById(ResourceUtil.getId(context, "gs_id_user_infor_captcha_check_close"))
        mRefresh = findViewById(ResourceUtil.getId(context, "gs_id_tv_captcha_refresh"))
        mImgCaptcha = findViewById(ResourceUtil.getId(context, "gs_id_img_captcha"))
        mEtCaptchaContent = findViewById(ResourceUtil.getId(context, "gs_id_et_captcha"))
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(mBtOk)
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(mEtCaptchaContent)
    }

    private fun sendSmsCode() {
        val content: String = mEtCaptchaContent?.text.toString()
        // An empty answer only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(context.getString(ResourceUtil.getStringId(context, "gs_string_please_input_image_captcha")))
            return
        }
        TelCaptchaManager.sendSmsCode(smsType, captchaToken, content, countryId, telNumber,object : SimpleHttpCallback<SmsData>(SmsData::class.java, mActivity) {
            // On failure the dialog stays open so the user can retry, and the attempt is tracked
            // as failed with the server's code and message.
            override fun onRequestFailed(entityCode: Int, message: String?, data: MutableMap<String, Any>?) {
                ToastUtils.showToast(message)
                TrackTelCaptchaUtil.trackSmsCodeData(false, smsType, entityCode, message)
            }

            override fun onRequestSuccess(entity: SmsData?) {
                // A success with a null body is routed into onRequestFailed with CODE_DATA_ERROR
                // and "data_error", so the toast and the tracking follow the failure path.
                if (entity != null) {
                    dismiss()
                    clickCallBack?.onSuccess(entity)
                    TrackTelCaptchaUtil.trackSmsCodeData(true, smsType, 0, "")
                } else {
                    onRequestFailed(SimpleHttpCallback.CODE_DATA_ERROR, "data_error", null)
                }
            }
        })
    }

    override fun onCaptchaGetFail(errorCode: Int, message: String?) {
        ToastUtils.showToast(message)
    }

    /**
     * When data is null, imgUrl and captchaToken keep their previous values and the previous image
     * is loaded again. The placeholder is shown while the image loads, and the fail drawable is
     * shown if loading fails.
     */
    override fun onCaptchaGetSuccess(data: CaptchaData?) {
        data?.let {
            imgUrl = it.captchaUrl
            captchaToken = it.captchaToken
        }
        ImageLoader.getInstance(mActivity)
            .load(imgUrl)
            .placeHolder(ResourceUtil.getDrawableId(context, "gs_captch_load_hold_icon"))
            .errorHolder(ResourceUtil.getDrawableId(context, "gs_captch_load_fail_icon"))
            .into(mImgCaptcha)
    }

    /**
     * Order matters here: views are found first, then the listeners are attached, then the first
     * fetch runs, because its callback loads into mImgCaptcha.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initClick()
        TelCaptchaManager.getCaptchaData(mActivity, this)

    }
    /**
     * Each setter returns this so calls can be chained, e.g.
     * create(activity).setSmsType(1).setTelNumber(number).setCallBackListener(cb).show().
     */
    fun setCallBackListener(callback: SmsGetCallBack): TelCaptchaCheckDialog {
        clickCallBack = callback
        return this
    }
    fun setCountyId(countryId: String):TelCaptchaCheckDialog {
        this.countryId = countryId
        return this
    }
    fun setSmsType(smsType: Int): TelCaptchaCheckDialog {
        this.smsType = smsType
        return this
    }
    fun setTelNumber(telNumber: String): TelCaptchaCheckDialog {
        this.telNumber = telNumber
        return this
    }
    companion object {
         fun create(context: Activity): TelCaptchaCheckDialog = TelCaptchaCheckDialog(context)
    }
}
