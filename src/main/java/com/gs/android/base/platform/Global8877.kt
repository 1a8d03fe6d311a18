/*
 * Supplies the 8877 platform's fixed values for the IPlatform contract, and is open so Global0914
 * can reuse it and replace only a few answers. Most methods return constants. The two APM log ids
 * are read from string resources on each call, and the login tip is read from a resource through
 * the caller's context. The platform flags here mark 8877 as true and 9626 and 9966 as false;
 * is0914PlatForm is not overridden in this class.
 */
package com.gs.android.base.platform

import android.content.Context
import com.gs.android.base.config.GameModel
import com.gs.android.base.utils.ResourceUtil

open class Global8877: IPlatform {
    override fun getPlatformName(): String {
        return "google"
    }

    override fun getFeatureFlagProductId(): String {
        return "4"
    }

    override fun getApmProductId(): String {
        return "21"
    }

    override fun getApmLogAppId(): String {
        return try {
            // Every call looks the resource up again, with no caching; if the lookup throws, an
            // empty string is returned and the caller gets no error.
            ResourceUtil.getString(GameModel.getApplicationContext(), "gsc_string_app_id")
        } catch (e: Exception) {
            ""
        }
    }

    override fun getApmLogTopicId(): String {
        return try {
            // Uses the same try pattern as getApmLogAppId, so a failed lookup returns an empty
            // string.
            ResourceUtil.getString(GameModel.getApplicationContext(), "gsc_string_topic_id")
        } catch (e: Exception) {
            ""
        }
    }

    override fun is8877PlatForm(): Boolean {
        // Global0914 inherits this true value because it does not override this method.
        return true
    }

    override fun isGooglePay(): Boolean {
        return true
    }

    override fun is9626PlatForm(): Boolean {
        return false
    }

    override fun is9966PlatForm(): Boolean {
        return false
    }

    override fun getLoginTip(context: Context?): String? {
        // Returns null when context is null, because the safe call skips both the id lookup and
        // getString.
        return context?.getString(ResourceUtil.getStringId(context, "gs_string_login_input_username_check"))
    }

    override fun getMailSendUrl(): String {
        return "/gapi/client/gk/mail.send"
    }
}
