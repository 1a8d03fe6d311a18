/*
 * Forwards MyCard payment calls to the router service "/pay/MyCardPayService" using the same
 * IPayService interface as the other pay wrappers. It exposes only start, exchange-product query
 * and exchange-product receive, not SKU-detail queries. Each call resolves the service again and
 * does nothing if that fails.
 */
package com.gs.android.base.service

import android.content.Context
import com.base.router.launcher.Router

object MyCardPayService {

    private fun getService(): IPayService? {
        return try {
            Router.getInstance().build("/pay/MyCardPayService")
                    .navigation() as IPayService
        } catch (e: Exception) {
            null
        }
    }

    fun queryExchangeProducts(context: Context?) {
        // Results, if any, come from the service; this wrapper returns nothing and reports no
        // failures.
        getService()?.queryExchangeProducts(context)
    }

    fun receiveExchangeProduct(context: Context?, cpServerId: String?, cpServerName: String?,
                               outTradeNo: String?, productId: String?, notifyUrl: String?,
                               extensionInfo: String?){
        // Arguments are forwarded in declaration order; the trailing comma adds nothing.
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
