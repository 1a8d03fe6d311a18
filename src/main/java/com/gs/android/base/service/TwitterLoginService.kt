package com.gs.android.base.service

import com.base.router.launcher.Router

object TwitterLoginService {

    private fun getService(): ITwitterLoginService? {
        return try {
            Router.getInstance().build("/twitterLogin/TwitterLoginService")
                .navigation() as ITwitterLoginService
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Clears the stored Twitter session. Nothing happens when the service cannot be resolved.
     */
    fun twitterLoginOut() {
        getService()?.twitterLoginOut()
    }
}
