/*
 * Forwards attribution calls to the router service at "/appsflyer/appsflyerService", resolving it
 * again on each call. If the service cannot be resolved or cast, both methods do nothing.
 */
package com.gs.android.base.service

import android.content.Context
import com.base.router.launcher.Router

object AppsFlyerService {

    private fun getService(): IAppsFlyerService? {
        return try {
            Router.getInstance().build("/appsflyer/appsflyerService")
                .navigation() as IAppsFlyerService
        } catch (e: Exception) {
            null
        }
    }

    fun afSetConsentData(gdprNeedApply: Boolean, isUserAgrees: Boolean) {
        // The two consent booleans are passed through unchanged; nothing here checks whether they
        // were set before afStart.
        getService()?.afSetConsentData(gdprNeedApply, isUserAgrees)
    }

    fun afStart(context: Context?) {
        getService()?.afStart(context)
    }
}
