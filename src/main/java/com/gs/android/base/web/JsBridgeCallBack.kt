package com.gs.android.base.web

import com.gs.android.base.utils.LogUtils

/**
 * Calls that a web page makes through the JS bridge. Each default only logs the call.
 */
interface JsBridgeCallBack {
    fun onAddOrderSuccess(orderId: String?) {
        LogUtils.d("JsBridgeCallBack", "onAddOrderSuccess")
    }

    fun onPayResponse(status: Int, msg: String?) {
        LogUtils.d("JsBridgeCallBack", "onPayResponse status:$status")
    }

    fun onShowCloseButton(show: Boolean) {
        LogUtils.d("JsBridgeCallBack", "onShowCloseButton show:$show")
    }

    fun onGetParams() {
        LogUtils.d("JsBridgeCallBack", "onGetParams")
    }
}
