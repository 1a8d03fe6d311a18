/*
 * Wraps a web pay service resolved through the router and turns its pay data into an SKU query
 * result. queryProductSkuDetails asks getPayData for the data. On success it builds a one-item
 * list holding only the bundle's currency code, records it with CollectionApi.cPay and hands the
 * list to GSCallbackHelper. Errors and failures are reported as query failures.
 */
package com.gs.android.base.service

import android.content.Context
import android.os.Bundle
import com.base.router.launcher.Router
import com.gs.android.base.GSCallbackHelper
import com.gs.android.base.collection.CollectionApi
import com.gs.android.base.common.GSGameSdkError
import com.gs.android.base.common.GameSdkCallbackListener
import com.gs.android.base.model.SkuDetailsEntity
import java.util.ArrayList

object WebPayService {

    /**
     * A fresh router lookup runs on each access, and exceptions give null.
     */
    private val service: IWebPayPayService?
        get() {
            return try {
                Router.getInstance().build("/webPay/webPayService")
                    .navigation() as IWebPayPayService
            } catch (e: Exception) {
                null
            }
        }

    fun initPayData() {
        service?.initPayData(null)
    }

    fun getPayData(callback: GameSdkCallbackListener) {
        service?.getPayData(callback)
    }

    fun queryProductSkuDetails(context: Context?) {
        // If no pay service resolves, none of these callbacks run and the game never hears back.
        getPayData(object : GameSdkCallbackListener() {

            override fun onSuccess(bundle: Bundle?) {
                super.onSuccess(bundle)
                val skuDetailsEntityList = ArrayList<SkuDetailsEntity>()
                val skuDetailsEntity = SkuDetailsEntity()
                // If the bundle is null or has no "currency" entry, the code stays null, but the
                // list still holds one entry.
                skuDetailsEntity.priceCurrencyCode = bundle?.getString("currency")
                skuDetailsEntityList.add(skuDetailsEntity)
                CollectionApi.cPay("", "", "", "", 4014, "query success,currency code is ${skuDetailsEntity.priceCurrencyCode}", 4014, "")
                GSCallbackHelper.queryProductSkuDetailsSuccess(skuDetailsEntityList)
            }

            override fun onError(bsGameSdkError: GSGameSdkError?) {
                super.onError(bsGameSdkError)
                // A null error reports nothing, so no fail callback reaches the game.
                bsGameSdkError?.let {
                    CollectionApi.cPay("", "", "", "", 4013, "query failed", bsGameSdkError.code, bsGameSdkError.errorMessage)
                    GSCallbackHelper.queryProductSkuDetailsFail(it.code, it.errorMessage)
                }
            }

            // Unlike onError, a failure goes to the callback helper without a cPay record.
            override fun onFailed(bsGameSdkError: GSGameSdkError?) {
                super.onFailed(bsGameSdkError)
                bsGameSdkError?.let {
                    GSCallbackHelper.queryProductSkuDetailsFail(it.code, it.errorMessage)
                }
            }
        })
    }

}
