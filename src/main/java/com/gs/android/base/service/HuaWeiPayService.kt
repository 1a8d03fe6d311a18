package com.gs.android.base.service

import android.content.Context
import com.base.router.launcher.Router

object HuaWeiPayService {

    /**
     * Same IPayService wrapper as the other pay services, on the Huawei route. A lookup failure
     * makes start a no-op.
     */
    private fun getService(): IPayService? {
        return try {
            Router.getInstance().build("/pay/HuaWeiPayService")
                .navigation() as IPayService
        } catch (e: Exception) {
            null
        }
    }

    fun start(context: Context?) {
        getService()?.start(context)
    }
}
