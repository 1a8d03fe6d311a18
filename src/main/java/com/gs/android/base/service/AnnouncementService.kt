/*
 * Forwards announcement requests to the router service "/announcement/AnnouncementService" and
 * remembers the type and night-push flag of the latest request in two shared fields.
 * handlingContractsCallback reads those fields later, so getAnnouncementData must run first to
 * pick which game-terms callback fires. That method registers a global callback that dispatches on
 * currentType, then asks the push-auth service, resolved separately, to check its dialog and start
 * default push.
 */
package com.gs.android.base.service

import android.app.Activity
import android.os.Bundle
import com.base.router.launcher.Router
import com.gs.android.base.GSCallbackHelper
import com.gs.android.base.model.User
import com.gs.android.base.utils.GlobalCallbackManager
import com.gs.android.base.utils.LogUtils

object AnnouncementService {

    const val SUCCESS = 1
    const val IGNORE = 2
    private const val NOCALLBACK = 3
    /**
     * This starts as IGNORE, so calling handlingContractsCallback before any request still
     * registers the ignore callback.
     */
    private var currentType = IGNORE
    private var currentEnableNighttimePush: Boolean = false

    private fun getService(): IAnnouncementService? {
        return try {
            Router.getInstance()
                    .build("/announcement/AnnouncementService")
                    .navigation() as IAnnouncementService
        } catch (e: Exception) {
            null
        }
    }

    fun getAnnouncementData() {
        // NOCALLBACK is 3, so after this overload handlingContractsCallback does nothing at all.
        getAnnouncementData(null, NOCALLBACK)
    }

    fun getAnnouncementData(activity: Activity?, type: Int) {
        getAnnouncementData(activity, type, false)
    }

    fun getAnnouncementData(activity: Activity?, type: Int, enableNighttimePush: Boolean = false) {
        // Both fields are overwritten before the service call, so a later request replaces an
        // earlier one's choice even if the first has not finished.
        currentType = type
        currentEnableNighttimePush = enableNighttimePush
        getService()?.getAnnouncementData()
    }

    fun getPushAuthService(): IPushAuthService? {
        return try {
            Router.getInstance()
                    .build("/pushauthlib/PushAuthServiceImpl")
                    .navigation() as IPushAuthService
        } catch (e: Exception) {
            null
        }
    }

    fun handlingContractsCallback() {
        // Only SUCCESS (1) and IGNORE (2) continue; NOCALLBACK or any other int skips registration
        // and the push-auth calls.
        if (currentType == SUCCESS || currentType == IGNORE) {

            GlobalCallbackManager.getInstance().registerCallback("callback_push_authdialog") {
                // currentType is read when the callback fires, not when it is registered, so a
                // request made in between changes which branch runs.
                when (currentType) {
                    SUCCESS -> GSCallbackHelper.onGameTermsSuccess(currentEnableNighttimePush)
                    IGNORE -> GSCallbackHelper.onGameTermsIgnore()
                }
            }

            try {
                // Each call resolves the push-auth service again; an exception from either call is
                // only logged, and startPushDefault does not run if checkPopAuthDialog throws.
                getPushAuthService()?.checkPopAuthDialog()
                getPushAuthService()?.startPushDefault()
            } catch (e: Exception) {
                LogUtils.d("handlingContractsCallback", e.message)
            }

        }
    }

    fun setUserInfo(user: User?) {
        getService()?.setUserInfo(user)
    }
}
