/*
 * Gives JsBridgeCallBack a base whose overrides defer to the interface defaults or do nothing, so
 * subclasses override only the bridge events they handle.
 */
package com.gs.android.base.web

open class SimpleJsBridgeCallBack: JsBridgeCallBack {
    override fun onAddOrderSuccess(orderId: String?) {
        super.onAddOrderSuccess(orderId)
    }

    override fun onPayResponse(status: Int, msg: String?) {
        super.onPayResponse(status, msg)
    }

    /**
     * Close-button requests are ignored unless a subclass overrides this.
     */
    override fun onShowCloseButton(show: Boolean) {
    }

    override fun onGetParams() {
        super.onGetParams()
    }

    open fun recaptchaSuccess(ticket: String) {
    }

    open fun recaptchaCancel() {
    }

    open fun onGetSDKInfo() {
    }

    open fun copyCode(code: String) {
    }
}
