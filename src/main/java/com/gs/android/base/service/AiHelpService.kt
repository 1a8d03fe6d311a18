/*
 * Forwards help-desk calls to whatever implementation is registered at the router path
 * "/aiHelp/aiHelpService". Each public method resolves the service again through getService and
 * calls the same-named method on it. When no implementation can be resolved, every call quietly
 * does nothing, and fetchUnreadMessageCount never invokes its callback. No state is kept between
 * calls.
 */
package com.gs.android.base.service

import android.app.Activity
import android.content.Context
import com.base.router.launcher.Router

object AiHelpService {
    private fun getService(): IAiHelpService? {
        return try {
            // If navigation returns null or an object of another type, the cast throws and the
            // catch turns it into null. So callers only ever see a usable service or null.
            Router.getInstance().build("/aiHelp/aiHelpService")
                .navigation() as IAiHelpService
        } catch (e: Exception) {
            null
        }
    }

    fun fetchUnreadMessageCount(messageCountArrivedCallback: MessageCountArrivedCallback?) {
        // If the service is missing, the callback is simply never called, so callers should not
        // wait on it.
        getService()?.fetchUnreadMessageCount(messageCountArrivedCallback)
    }
    fun init(activity: Activity?) {
        getService()?.init(activity)
    }
    fun initWithCountryCode(activity: Context?,countryCode: String?) {
        getService()?.initWithCountryCode(activity,countryCode)
    }
    fun resetUserInfo() {
        getService()?.resetUserInfo()
    }
    fun showAllFAQSections(activity: Activity?, userId: String?, userName: String?, serverId: String?,customData: String?) {
        getService()?.showAllFAQSections(activity,userId,userName,serverId,customData)
    }
    fun updateUserInfo(roleId: String?, roleName: String?, cpServerid: String?,customData: String?,userTag:String?,token:String?) {
        getService()?.updateUserInfo(roleId,roleName,cpServerid,customData,userTag,token)
    }


}
