package com.gs.android.base.platform

import android.content.Context

/**
 * What differs between the SDK's platforms: names, product ids, login tip, mail path, and which
 * pay channel the platform uses.
 */
interface IPlatform {
    fun getPlatformName(): String

    fun getFeatureFlagProductId(): String

    fun getApmProductId(): String

    fun getApmLogAppId(): String

    fun getApmLogTopicId(): String

    fun is8877PlatForm(): Boolean

    fun is9626PlatForm(): Boolean

    fun is9966PlatForm(): Boolean

    fun is0914PlatForm(): Boolean {
        return false
    }

    fun isGooglePay(): Boolean

    fun isOfficialPay(): Boolean {
        return false
    }

    fun isMycardPay(): Boolean {
        return false
    }

    fun isHuaweiPay(): Boolean {
        return false
    }

    fun isQooApp(): Boolean {
        return false
    }

    fun getLoginTip(context: Context?): String?

    fun getMailSendUrl(): String
}
