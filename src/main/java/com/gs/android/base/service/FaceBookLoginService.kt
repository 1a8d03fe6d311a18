package com.gs.android.base.service

import com.base.router.launcher.Router

object FaceBookLoginService {

    private fun getService(): IFaceBookLoginService? {
        return try {
            Router.getInstance().build("/facebookLogin/FaceBookLoginService")
                .navigation() as IFaceBookLoginService
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Logs out of Facebook. Nothing happens when the service cannot be resolved.
     */
    fun facebookLoginOut() {
        getService()?.facebookLoginOut()
    }
}
