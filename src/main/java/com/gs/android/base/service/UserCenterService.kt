/*
 * Passes user-type sync and user-message requests to a user-center service resolved through the
 * router. If it cannot be resolved, both calls do nothing and the callback is never invoked.
 */
package com.gs.android.base.service

import android.app.Activity
import com.base.router.launcher.Router
import com.gs.android.base.interfaces.IUserMessagesCallback

object UserCenterService {

    /**
     * This is resolved again on every access, and any exception becomes null.
     */
    private val service: IUserCenterService?
        get() {
            return try {
                Router.getInstance().build("/userCenter/service")
                    .navigation() as IUserCenterService
            } catch (e: Exception) {
                null
            }
        }

    fun syncUserType(
        accessKey: String?,
        activity: Activity,
        isTourist: Boolean,
        sdcard: Boolean
    ) {
        service?.syncUserType(accessKey, activity, isTourist, sdcard)
    }

    fun fetchUserMessages(userMessagesCallback: IUserMessagesCallback) {
        service?.fetchUserMessages(userMessagesCallback)
    }
}
