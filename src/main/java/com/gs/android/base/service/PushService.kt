package com.gs.android.base.service

import android.content.Context
import com.base.router.launcher.Router

object PushService {

    /**
     * The push-auth service is resolved through the router on every call. A missing route or a
     * wrong type gives null, which makes each call a no-op.
     */
    private fun getService(): IPushAuthService? {
        return try {
            Router.getInstance().build("/pushauthlib/PushAuthServiceImpl")
                .navigation() as IPushAuthService
        } catch (e: Exception) {
            null
        }
    }

    fun clearPopAuthTimes(context: Context?) {
        getService()?.clearPopPermissionDialogTimes(context)
    }
}
