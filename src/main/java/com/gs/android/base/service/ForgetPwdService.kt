package com.gs.android.base.service

import com.base.router.launcher.Router
import com.gs.android.base.net.model.BasicHttpCallback

object ForgetPwdService {

    /**
     * Resolved per call. When the service cannot be resolved the reset is not sent and the
     * callback is never called.
     */
    private fun getService(): IForgetPwdService? {
        return try {
            Router.getInstance().build("/forgetPwd/ForgetPwdService")
                .navigation() as IForgetPwdService
        } catch (e: Exception) {
            null
        }
    }

    fun resetPwdWithTel(pwd: String?, smsTicket: String?, smsCode: String?, callback: BasicHttpCallback?) {
        getService()?.resetPwdWithTel(pwd, smsTicket, smsCode, callback)
    }
}
