/*
 * Forwards store-billing calls to the router service "/pay/googlePayService" through the shared
 * IPayService interface. Each call resolves the service again, and when resolution fails, every
 * call does nothing with no error and no callback. Other pay wrappers use the same interface with
 * a different route.
 */
package com.gs.android.base.service

import android.app.Activity
import android.content.Context
import com.base.router.launcher.Router
import java.util.ArrayList

object GooglePayService {

    private fun getService(): IPayService? {
        return try {
            Router.getInstance().build("/pay/googlePayService")
                .navigation() as IPayService
        } catch (e: Exception) {
            null
        }
    }

    fun managerSub(mActivity: Activity?, managerSub: String?) {
        // The managerSub string is passed through unchanged along with the activity.
        getService()?.managerSub(mActivity, managerSub)
    }

    fun queryExchangeProducts(context: Context?) {
        getService()?.queryExchangeProducts(context)
    }

    fun queryProductSkuDetails(context: Context?, productIdList: ArrayList<String>?, isSubs: Boolean) {
        // isSubs chooses subscription or one-time product details inside the service; a null list
        // is passed through unchanged.
        getService()?.queryProductSkuDetails(context,productIdList,isSubs)
    }

    fun receiveExchangeProduct(context: Context?, cpServerId: String?, cpServerName: String?,
                               outTradeNo: String?, productId: String?, notifyUrl: String?,
                               extensionInfo: String?){
        // The seven arguments are forwarded in the same order they are declared; the trailing
        // comma is allowed syntax and adds no argument.
        getService()?.receiveExchangeProduct(
            context,
            cpServerId,
            cpServerName,
            outTradeNo,
            productId,
            notifyUrl,
            extensionInfo,

        )
    }

    fun start(context: Context?) {
        getService()?.start(context)
    }
}
