package com.gs.android.base.platform

import android.content.Context
import com.gs.android.base.config.GameModel
import com.gs.android.base.utils.ResourceUtil

/**
 * Supplies the 9626 platform's values for IPlatform directly, not through Global8877. It shares
 * the platform name "google", the Google-pay flag and the resource-based APM log ids, but has its
 * own feature-flag and APM product ids, an email-based login tip and a "gb" mail path. Its flag
 * methods mark only is9626PlatForm as true.
 */
open class Global9626: IPlatform {
    override fun getPlatformName(): String {
        return "google"
    }

    override fun getFeatureFlagProductId(): String {
        return "3"
    }

    override fun getApmProductId(): String {
        return "20"
    }

    override fun getApmLogAppId(): String {
        return try {
            // The string is read by resource name from GameModel's application context; any
            // exception falls back to an empty string.
            ResourceUtil.getString(GameModel.getApplicationContext(), "gsc_string_app_id")
        } catch (e: Exception) {
            ""
        }
    }


    override fun getApmLogTopicId(): String {
         return try {
             // Topic id lookup works like the app id lookup, including the empty-string fallback
             // on exception.
             ResourceUtil.getString(GameModel.getApplicationContext(), "gsc_string_topic_id")
        } catch (e: Exception) {
             ""
        }
    }


    override fun is8877PlatForm(): Boolean {
        return false
    }

    override fun isGooglePay(): Boolean {
        return true
    }

    override fun is9626PlatForm(): Boolean {
        return true
    }

    override fun is9966PlatForm(): Boolean {
        return false
    }

    override fun getLoginTip(context: Context?): String? {
        // Unlike the 8877 and 0914 variants, this reads the email prompt string, not the username
        // check string; a null context returns null.
        return context?.getString(ResourceUtil.getStringId(context, "gs_string_please_input_email"))
    }

    override fun getMailSendUrl(): String {
        return "/gapi/client/gb/mail.send"
    }

}
