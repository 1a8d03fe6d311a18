/*
 * Forwards one-store payment calls to the router service "/pay/oneStorePayService" through
 * IPayService. Its surface matches GooglePayService apart from managerSub: start, exchange-product
 * query and receive, and SKU-detail queries. Each call resolves the service again, and a missing
 * or mistyped service turns every call into a silent no-op.
 */
package com.gs.android.base.service

import android.content.Context
import com.base.router.launcher.Router
import java.util.ArrayList

object OneStorePayService {

    private fun getService(): IPayService? {
        return try {
            Router.getInstance().build("/pay/oneStorePayService")
                    .navigation() as IPayService
        } catch (e: Exception) {
            null
        }
    }

    fun queryExchangeProducts(context: Context?) {
        getService()?.queryExchangeProducts(context)
    }

    fun queryProductSkuDetails(context: Context?, productIdList: ArrayList<String>?, isSubs: Boolean) {
        // The product list and the isSubs flag are passed through unchanged; an empty or null list
        // is left for the service to handle.
        getService()?.queryProductSkuDetails(context, productIdList, isSubs)
    }

    fun receiveExchangeProduct(context: Context?, cpServerId: String?, cpServerName: String?,
                               outTradeNo: String?, productId: String?, notifyUrl: String?,
                               extensionInfo: String?){
        // The seven order fields are forwarded in the same order they are declared; none are
        // checked for null here.
        getService()?.receiveExchangeProduct(
                context,
                cpServerId,
                cpServerName,
                outTradeNo,
                productId,
                notifyUrl,
                extensionInfo
        )
    }

    fun start(context: Context?) {
        // Since getService is called afresh each time, calling start does not keep a service
        // instance for later calls.
        getService()?.start(context)
    }
}
