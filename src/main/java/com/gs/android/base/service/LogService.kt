package com.gs.android.base.service

import com.base.router.launcher.Router

object LogService {

    private fun getService(): ILogService? {
        return try {
            Router.getInstance().build("/log/logService")
                .navigation() as ILogService
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Dropped silently when the log service cannot be resolved.
     */
    fun logData(module: String?, event: String?, level: String?, extras: Map<String, String>?) {
        getService()?.logData(module, event, level, extras)
    }
}
