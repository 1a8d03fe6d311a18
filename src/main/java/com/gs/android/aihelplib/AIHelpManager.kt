/*
 * Connects the app's IAiHelpService interface to the AIHelp support SDK. init(Activity) reads the
 * domain and app id from string resources into companion fields and requests a Firebase push
 * token. initWithCountryCode then initializes the SDK with those values and sets initSuccess from
 * the SDK's initialization event. Opening support is refused unless both values exist and
 * initSuccess is true. Otherwise it fetches a tag config from the server, and on success, on
 * failure or when offline it logs the user into AIHelp with the tag and push token and opens the
 * entrance. Because this state lives in the companion, init must run before initWithCountryCode
 * and before support is shown.
 */
package com.gs.android.aihelplib

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.base.commonlib.toast.ToastUtils
import com.gs.android.base.bussnessUtils.LoadProgressDialog
import com.gs.android.base.collection.CollectionApi
import com.gs.android.base.config.GameModel
import com.gs.android.base.config.SDKLoader
import com.gs.android.base.model.User
import com.gs.android.base.model.UserModel
import com.gs.android.base.net.Host
import com.gs.android.base.net.NetworkUtil
import com.gs.android.base.net.model.SimpleHttpCallback
import com.gs.android.base.service.FireBaseService
import com.gs.android.base.service.IAiHelpService
import com.gs.android.base.service.MessageCountArrivedCallback
import com.gs.android.base.trackdata.TrackDataApi
import com.gs.android.base.utils.CommonUtils
import com.gs.android.base.utils.LogUtils
import com.gs.android.base.utils.ResourceUtil

import net.aihelp.config.ApiConfig
import net.aihelp.config.LoginConfig
import net.aihelp.config.UserConfig
import net.aihelp.config.enums.PublishCountryOrRegion
import net.aihelp.config.enums.PushPlatform
import net.aihelp.event.EventType
import net.aihelp.init.AIHelpSupport

import org.json.JSONObject

class AIHelpManager : IAiHelpService {

    /**
     * Loading dialog shown while the tag config is requested. It is cleared only when a dialog
     * that was showing gets dismissed.
     */
    var loadingProgress: LoadProgressDialog? = null
    private fun dismissLoading() {
        // Any exception thrown while dismissing is ignored, and in that case the field keeps its
        // old dialog.
        try {
            loadingProgress?.let {
                if (it.isShowing) {
                    it.dismiss()
                    loadingProgress=null
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * All three outcomes of the public showAllFAQSections end here. This method removes the
     * loading dialog, logs the user in with the config's tag or an empty tag, and then opens
     * support. If Firebase has not answered yet, pushToken is empty and no token is registered.
     */
    private fun showAllFAQSections(
        userId: String?,
        userName: String?,
        serverId: String?,
        customData: String?,
        entity: AIhelpConfigEntity?
    ) {
        dismissLoading()
        entity?.let {
            updateUserInfo(userId, userName, serverId, customData, it.tag, pushToken)
            showRPA()
        } ?: run {
            updateUserInfo(userId, userName, serverId, customData, "", pushToken)
            showRPA()
        }
    }

    /**
     * No dialog is shown for a null or finishing activity. A dialog that is already showing is
     * kept, so repeated taps do not stack dialogs.
     */
    private fun showLoading(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            if (loadingProgress?.isShowing == true) {
                return
            }
            loadingProgress = LoadProgressDialog(activity, false)
            loadingProgress?.show()
        }
    }

    /**
     * The SDK call is posted to the main looper so it runs on the UI thread whatever thread calls
     * this, including network callbacks. The "show" event with result "1" is tracked right away,
     * before the posted call has run.
     */
    private fun showRPA() {
        val config = ApiConfig.Builder().setEntranceId("E001").build()
        Handler(Looper.getMainLooper()).post {
            AIHelpSupport.show(config)
        }
        val trackMap = HashMap<String, String>()
        trackMap["result"] = "1"
        TrackDataApi.customEvent("cs", "show", trackMap)
    }

    companion object {
        const val TAG = "AIHelpManager"
        /**
         * Set to true only by the SDK's initialization event and never reset here, so one
         * successful initialization lasts for the life of the process.
         */
        var initSuccess = false
        var domain: String? = null
        var appId: String? = null
        /**
         * Empty until Firebase delivers a token.
         */
        var pushToken = ""
    }

    /**
     * This overload does nothing. Only the Activity overload loads the domain and app id.
     */
    override fun init(context: Context?) {
    }

    override fun init(activity: Activity?) {
        // A null activity leaves both values null, so the check below returns early and no push
        // token is requested.
        domain = activity?.getString(ResourceUtil.getStringId(activity, "aihelp_domain"))
        appId = activity?.getString(ResourceUtil.getStringId(activity, "aihelp_app_id"))
        // Validate required parameters
        if (domain.isNullOrEmpty() || appId.isNullOrEmpty()) {
            LogUtils.w(TAG, "AIHelp initialization failed: Missing parameters")
            return
        }

        LogUtils.d(TAG, "Initializing AIHelp with domain: $domain, appId: $appId")
        

        // Register push token
        FireBaseService.getPushToken { token ->
            if (token != null) {
                // The token is stored in the companion and used at the next AIHelp login. A null
                // token leaves the previous value in place.
                pushToken = token
                LogUtils.d(TAG, "Push token retrieved successfully")
            } else {
                LogUtils.w(TAG, "Failed to retrieve push token")
            }
        }
    }

    @SuppressWarnings("all")
    override fun initWithCountryCode(activity: Context?, countryCode: String?) {
        // Any exception in the setup is logged and leaves initSuccess unchanged.
        try {
            // Validate required parameters
            if (domain.isNullOrEmpty() || appId.isNullOrEmpty()) {
                LogUtils.w(TAG, "AIHelp initialization with country code failed: Missing parameters")
                return
            }

            
            // Only "CN" and "IN" add extra regional support. Any other code, or an empty one, goes
            // straight to default initialization.
            if (!TextUtils.isEmpty(countryCode)) {
                LogUtils.d(TAG, "Setting additional support for xn region")
                when {
                    "CN".equals(countryCode) -> {
                        AIHelpSupport.additionalSupportFor(PublishCountryOrRegion.CN)
                    }
                    "IN".equals(countryCode) -> {
                        AIHelpSupport.additionalSupportFor(PublishCountryOrRegion.IN)
                    }

                }
            }
            LogUtils.d(TAG, "Initializing AIHelp with country code: $countryCode")
            

            // The listener is registered before initialize is called. It sets initSuccess only
            // when the event JSON has isSuccess true. A false result, empty data or unparsable
            // JSON leaves the flag as it was.
            AIHelpSupport.registerAsyncEventListener(EventType.INITIALIZATION) { data, ack ->
                if (!TextUtils.isEmpty(data)) {
                    try {
                        val jsonObject = JSONObject(data)
                        val success = jsonObject.optBoolean("isSuccess")
                        if (success  == true) {
                            initSuccess = success
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            AIHelpSupport.initialize(activity, domain, appId)


        } catch (e: Exception) {
            LogUtils.e(TAG, "Exception during AIHelp initialization: ${e.message}")

        }
    }

    override fun resetUserInfo() {
        AIHelpSupport.resetUserInfo()
    }

    override fun fetchUnreadMessageCount(messageCountArrivedCallback: MessageCountArrivedCallback?) {

    }

    /**
     与 AI 助手开启机器人聊天
     */


    override fun showAllFAQSections(
        activity: Activity?,
        userId: String?,
        userName: String?,
        serverId: String?,
        customData: String?
    ) {


        // When the request is refused, the user sees the system-busy toast and a "show" event with
        // result "2" is tracked, with a message such as "parameter_is_illegal,init_is_false".
        if (domain.isNullOrEmpty() || appId.isNullOrEmpty() || !initSuccess ) {
            LogUtils.d(TAG, "parameter is illegal")
            LogUtils.d(TAG, "initSuccess is $initSuccess")
            ToastUtils.showToast(
                activity?.getString(
                    ResourceUtil.getStringId(
                        activity, "gs_string_system_busy"
                    )
                )
            )
            val trackMap = HashMap<String, String>()
            trackMap["result"] = "2"
            trackMap["message"] = "parameter_is_illegal,init_is_$initSuccess"
            TrackDataApi.customEvent("cs", "show", trackMap)
            return
        } else {
            // When offline, support opens at once with an empty tag and no loading dialog, and
            // -9999 is reported to CollectionApi.
            if (!CommonUtils.isConnectingToInternet(SDKLoader.applicationContext)) {
                showAllFAQSections(userId, userName, serverId, customData, null)
                LogUtils.e(TAG, "net error")
                CollectionApi.getAIhelpConfig(false, -9999, "net error")
                return
            }
            showLoading(activity)

            // game_id is always sent. access_key, uid and mid are added only when a user is logged
            // in.
            val user: User? = UserModel.getInstance().user
            val params = HashMap<String, String>()
            params["game_id"] = GameModel.getAppId()
            user?.let {
                params["access_key"] = it.accessKey
                params["uid"] = it.uid
                params["mid"] = it.mid
            }
            NetworkUtil.execute(
                Host.configAiHelpCsHost,
                "/globalcs/api/client/tag_config",
                params,
                object : SimpleHttpCallback<AIhelpConfigEntity>(AIhelpConfigEntity::class.java) {
                    override fun onFinish() {
                    }

                    override fun onRequestFailed(
                        code: Int,
                        message: String,
                        data: MutableMap<String, Any>?
                    ) {
                        LogUtils.e(
                            TAG,
                            "get config error, code is $code, message is $message"
                        )
                        // A failed config request still opens support, just without a tag. The
                        // "config" event is tracked with result "2", the code and the message,
                        // separately from the "show" event that showRPA records.
                        showAllFAQSections(userId, userName, serverId, customData, null)

                        val trackMap = HashMap<String, String>()
                        trackMap["result"] = "2"
                        trackMap["code"] = code.toString()
                        trackMap["message"] = message
                        TrackDataApi.customEvent("cs", "config", trackMap)

                    }

                    override fun onRequestSuccess(entity: AIhelpConfigEntity?) {
                        LogUtils.d(TAG, "get config success")

                        // The entity can be null here, and then the empty tag is used as well.
                        showAllFAQSections(userId, userName, serverId, customData, entity)
                        val trackMap = HashMap<String, String>()
                        trackMap["result"] = "1"
                        TrackDataApi.customEvent("cs", "config", trackMap)
                    }
                })
        }
    }

    /**
     * Builds the user profile, registers the push token only when it is non-empty, and then logs
     * into AIHelp under userId with that profile.
     */
    override fun updateUserInfo(
        userId: String?,
        userName: String?,
        serverId: String?,
        customData: String?,
        userTag: String?,
        token: String?
    ) {
        val build = UserConfig.Builder()
            .setUserName(userName)
            .setServerId(serverId)
            .setUserTags(userTag)
            .setCustomData(customData)
            .build()
        token?.let {
            if (!TextUtils.isEmpty(it)){
                AIHelpSupport.setPushTokenAndPlatform(
                    it,
                    PushPlatform.FIREBASE
                ) // Google Firebase Cloud Messaging token and platform
            }
        }
        val loginConfig: LoginConfig = LoginConfig.Builder()
            .setUserId(userId)
            .setUserConfig(build)
            .build()

        AIHelpSupport.login(loginConfig)
    }

    override fun getAIhelpId(): String = AIhelpUtils.getAIhelpId()

}
