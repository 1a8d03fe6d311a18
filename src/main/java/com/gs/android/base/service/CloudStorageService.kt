/*
 * Forwards cloud-storage calls to the router service "/cloudStorage/cloudStorageService" and does
 * nothing if it cannot be resolved. The public methods either clear the registration info by
 * passing nulls or apply a pair of theme colors.
 */
package com.gs.android.base.service

import com.base.router.launcher.Router

object CloudStorageService {
    private fun getService(): ICloudStorageService? {
        return try {
            Router.getInstance().build("/cloudStorage/cloudStorageService")
                    .navigation() as ICloudStorageService
        } catch (e: Exception) {
            null
        }
    }
    private fun resetRegisterInfo(openId: String? , cpUserId: String?, customProperties:  Map<String,String>?) {
        getService()?.resetRegisterInfo(openId,cpUserId,customProperties)

    }
    fun clearUserInfor(){
        // All three arguments are null here, so the service receives no open id, user id or
        // properties.
        resetRegisterInfo(null, null,null)
    }
    fun resetRegisterInfo(colorTheme:Int,colorThemeLight:Int){
        // Despite the method's name, this overload only forwards the two color ints to
        // applyThemeColor.
        getService()?.applyThemeColor(colorTheme,colorThemeLight)

    }

}
