/*
 * Forwards qooApp initialisation, payment start, login and SKU queries to a pay service looked up
 * through the router. When that service cannot be obtained, each call does nothing.
 */
package com.gs.android.base.service

import android.app.Activity
import android.content.Context
import com.base.router.launcher.Router
import java.util.ArrayList

object QooAppService {

    /**
     * There is no backing field, so every access repeats the router lookup. Any exception,
     * including a failed cast, gives null, and the caller silently skips the call.
     */
    private val service: IQooAppPayService?
        get() {
            return try {
                Router.getInstance().build("/qooApp/QooAppPayService").navigation() as IQooAppPayService
            } catch (e: Exception) {
                null
            }
        }

    /**
     * 初始化qooApp
     *
     * @param activity
     */
    fun init(activity: Activity) {
        service?.init(activity)
    }

    /**
     * 启动qoo支付，跳转qooApp支付页面
     *
     * @param context
     */
    fun start(context: Context?) {
        service?.start(context)
    }

    fun login(userId: String?) {
        service?.login(userId)
    }

    fun queryProductSkuDetails(
        context: Context?,
        productIdList: ArrayList<String>?,
        isSubs: Boolean
    ) {
        service?.queryProductSkuDetails(context, productIdList, isSubs)
    }
}
