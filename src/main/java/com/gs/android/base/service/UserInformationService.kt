/*
 * Delegates bind-information fetching, red-dot checks, binding and bind-result tracking to a
 * service resolved through the router. Each method forwards its arguments unchanged.
 */
package com.gs.android.base.service

import com.base.router.launcher.Router
import com.gs.android.base.interfaces.IUserBindInforCallback

object UserInformationService {

    /**
     * This is looked up again on each access, and a lookup or cast exception yields null.
     */
    private val service: IUserInformationService?
        get() {
            return try {
                Router.getInstance().build("/userInforBind/UserInformationBindService")
                    .navigation() as IUserInformationService
            } catch (e: Exception) {
                null
            }
        }

    fun fetchUserBindInfor(userBindInforCallback: IUserBindInforCallback?) {
        service?.fetchUserBindInfor(userBindInforCallback)
    }

    fun canShowReadDotWithInfoType(bindInfoType: String?): Boolean {
        // Without a service, the null result falls back to false, so the red dot is reported as
        // not showable.
        return service?.canShowReadDotWithInfoType(bindInfoType) ?: false
    }

    fun setLastShowBindReadDotDataWithInfoType(bindInfoType: String?) {
        service?.setLastShowBindReadDotDataWithInfoType(bindInfoType)
    }

    fun userInformationBind(accessKey: String) {
        service?.userInformationBind(accessKey)
    }

    fun trackResultBindInfor(type: String?, isSuccess: Boolean, code: Int, message: String?) {
        service?.trackResultBindInfor(type, isSuccess, code, message)
    }
}
