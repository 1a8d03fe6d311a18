/*
 * Forwards crash-reporting and push-token calls to the router service "/firebase/firebaseService".
 * Unlike the other wrappers, every public method also catches Throwable around the call and prints
 * it. As a result, errors such as missing classes, not just exceptions from the lookup, never
 * reach the caller.
 */
package com.gs.android.base.service

import com.base.router.launcher.Router

object FireBaseService {

    private fun getService(): IFireBaseService? {
        return try {
            Router.getInstance().build("/firebase/firebaseService")
                .navigation() as IFireBaseService
        } catch (e: Exception) {
            null
        }
    }

    fun crashlyticsLog(message: String?) {
        try {
            // A null message is passed through as-is; how it is handled is up to the service.
            getService()?.crashlyticsLog(message)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun crashlyticsRecordException(throwable: Throwable?) {
        try {
            getService()?.crashlyticsRecordException(throwable)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun crashlyticsSetCustomKeys(customKeys: Map<String, String>?) {
        try {
            getService()?.crashlyticsSetCustomKeys(customKeys)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun crashlyticsSetUserId(identifier: String?) {
        try {
            getService()?.crashlyticsSetUserId(identifier)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun getPushToken(callbackFunction: ((String) -> Unit)?) {
        try {
            val service = getService()
            // The service is read once into a local value, so the check and the call use the same
            // resolved instance.
            if (service != null) {
                service.getPushToken(callbackFunction)
            } else {
                // Without a service, the callback is still answered, with an empty token, so
                // callers waiting on it are not left hanging. If the callback itself throws, the
                // outer catch prints the error.
                callbackFunction?.invoke("")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun initFireBaseInstantID() {
        try {
            getService()?.initFireBaseInstantID()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
