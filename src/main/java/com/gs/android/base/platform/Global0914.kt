/*
 * Describes the 0914 platform variant by extending Global8877 and overriding only its product ids,
 * resource-backed log ids, login tip, mail path and its own platform check. Everything not
 * overridden is inherited: getPlatformName still returns "google", isGooglePay stays true, and
 * is8877PlatForm also returns true for instances of this class.
 */
package com.gs.android.base.platform

import android.content.Context
import com.gs.android.base.config.GameModel
import com.gs.android.base.utils.ResourceUtil

open class Global0914: Global8877() {
    override fun getFeatureFlagProductId(): String {
        return "5"
    }

    override fun getApmProductId(): String {
        return "22"
    }

    override fun getApmLogAppId(): String {
        return try {
            // The resource is resolved by name at call time through the application context held
            // by GameModel; any exception, such as a missing resource, yields an empty string.
            ResourceUtil.getString(GameModel.getApplicationContext(), "gsc_string_app_id")
        } catch (e: Exception) {
            ""
        }
    }

    override fun getApmLogTopicId(): String {
        return try {
            ResourceUtil.getString(GameModel.getApplicationContext(), "gsc_string_topic_id")
        } catch (e: Exception) {
            ""
        }
    }

    override fun is0914PlatForm(): Boolean {
        return true
    }

    override fun getLoginTip(context: Context?): String? {
        // A null context short-circuits to null; otherwise the id for the named string is looked
        // up and then read from that same context.
        return context?.getString(ResourceUtil.getStringId(context, "gs_string_login_input_username_check"))
    }

    override fun getMailSendUrl(): String {
        // This path differs from the parent's "/gapi/client/gk/mail.send" only in its middle
        // segment.
        return "/gapi/client/blank/mail.send"
    }
}
