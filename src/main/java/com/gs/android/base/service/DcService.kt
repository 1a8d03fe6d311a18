/*
 * Resolves the router service "/dc/service" on each call and forwards init and dcStop to it. If it
 * cannot be resolved, both calls do nothing.
 */
package com.gs.android.base.service

import android.app.Activity
import com.base.router.launcher.Router

object DcService {

    private fun getService(): IDcService? {
        return try {
            Router.getInstance().build("/dc/service")
                .navigation() as IDcService
        } catch (e: Exception) {
            null
        }
    }

    fun dcStop() {
        getService()?.dcStop()
    }

    fun init(activity: Activity?) {
        getService()?.init(activity)
    }
}
