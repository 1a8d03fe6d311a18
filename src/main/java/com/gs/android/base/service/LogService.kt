package com.gs.android.base.service

import com.gs.android.base.utils.LogUtils

object LogService {

    /**
     * Writes the event, its level and extras to the SDK's log under its module.
     */
    fun logData(module: String?, event: String?, level: String?, extras: Map<String, String>?) {
        LogUtils.w(module, "[$level] $event $extras")
    }
}
