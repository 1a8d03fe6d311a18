package com.gs.android.base.utils

import android.app.Activity

object ContextUtils {

    /**
     * Whether the activity can still show something: it exists and is neither finishing nor
     * destroyed.
     */
    fun checkActivity(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }
}
