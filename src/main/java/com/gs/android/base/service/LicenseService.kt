/*
 * Forwards license checks to the router service "/license/licenseService". shouldCheckLicense
 * tells callers whether that module resolves at all, so a check is skipped when no implementation
 * is registered.
 */
package com.gs.android.base.service

import android.app.Activity
import com.base.router.launcher.Router

object LicenseService {

    private fun getService(): ILicenseService? {
        return try {
            Router.getInstance().build("/license/licenseService")
                .navigation() as ILicenseService
        } catch (e: Exception) {
            null
        }
    }

    fun doCheck(activity: Activity?, callback: ILicenseCheckerCallback?) {
        // If the service is missing, the callback is never invoked, which is why callers should
        // ask shouldCheckLicense first.
        getService()?.doCheck(activity, callback)
    }

    fun onDestroy() {
        getService()?.onDestroy()
    }

    fun shouldCheckLicense(): Boolean {
        // This resolves the service once just for the null test; doCheck then resolves it again.
        return getService() != null
    }
}
