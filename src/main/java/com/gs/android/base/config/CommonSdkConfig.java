/*
 * Holds the common SDK configuration as Gson maps it from the server reply and from the cached
 * JSON. Every value arrives as a string. Each getReal method turns one field into an int and
 * returns -1 when the field is null, empty or not a plain decimal integer, so callers test for a
 * negative result instead of handling exceptions.
 */
package com.gs.android.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CommonSdkConfig {

    /**
     * Read through getRealPushDayCount.
     */
    @SerializedName("notification_push_interval")
    public String pushDayInterval;

    /**
     * Read through getRealPushCount. CommonSDKConfigTask compares that number with the previously
     * stored one to decide whether to reset the popup counters.
     */
    @SerializedName("notification_push_count")
    public String pushTotalCount;

    /**
     * There are seven account binding intervals, one per login type, and each has its own getReal
     * method with the same parsing rule.
     */
    @SerializedName("account_binding_prompt_interval_facebook")
    public String accountBindingPromptIntervalFacebook;

    @SerializedName("account_binding_prompt_interval_email")
    public String accountBindingPromptIntervalEmail;

    @SerializedName("account_binding_prompt_interval_google")
    public String accountBindingPromptIntervalGoogle;

    @SerializedName("account_binding_prompt_interval_tel")
    public String accountBindingPromptIntervalTel;

    @SerializedName("account_binding_prompt_interval_tourist")
    public String accountBindingPromptIntervalTourists;

    @SerializedName("account_binding_prompt_interval_twitter")
    public String accountBindingPromptIntervalTwitter;

    @SerializedName("account_binding_prompt_interval_apple")
    public String accountBindingPromptIntervalApple;

    /**
     * The context argument is not used. GameModel.init builds an instance this way, which leaves
     * every field null, so every getter returns -1 until a reply is applied.
     */
    public CommonSdkConfig(Context context) {
    }


    /**
     * Parses with Integer.parseInt, which does not trim: "30" gives 30 and "-2" gives -2, while "
     * 30", "3.5" or "abc" all give -1, the same result as a missing field.
     */
    public int getRealAccountBindingPromptIntervalApple() {
        if (TextUtils.isEmpty(accountBindingPromptIntervalApple)) {
            return -1;
        }
        try {
            return Integer.parseInt(accountBindingPromptIntervalApple);
        } catch (Exception e) {
            return -1;
        }
    }

    public int getRealAccountBindingPromptIntervalEmail() {
        if (TextUtils.isEmpty(accountBindingPromptIntervalEmail)) {
            return -1;
        }
        try {
            return Integer.parseInt(accountBindingPromptIntervalEmail);
        } catch (Exception e) {
            return -1;
        }
    }


    public int getRealAccountBindingPromptIntervalFacebook() {
        if (TextUtils.isEmpty(accountBindingPromptIntervalFacebook)) {
            return -1;
        }
        try {
            return Integer.parseInt(accountBindingPromptIntervalFacebook);
        } catch (Exception e) {
            return -1;
        }
    }

    public int getRealAccountBindingPromptIntervalGoogle() {
        if (TextUtils.isEmpty(accountBindingPromptIntervalGoogle)) {
            return -1;
        }
        try {
            return Integer.parseInt(accountBindingPromptIntervalGoogle);
        } catch (Exception e) {
            return -1;
        }
    }

    public int getRealAccountBindingPromptIntervalTel() {
        if (TextUtils.isEmpty(accountBindingPromptIntervalTel)) {
            return -1;
        }
        try {
            return Integer.parseInt(accountBindingPromptIntervalTel);
        } catch (Exception e) {
            return -1;
        }
    }

    public int getRealAccountBindingPromptIntervalTourists() {
        if (TextUtils.isEmpty(accountBindingPromptIntervalTourists)) {
            return -1;
        }
        try {
            return Integer.parseInt(accountBindingPromptIntervalTourists);
        } catch (Exception e) {
            return -1;
        }
    }

    public int getRealAccountBindingPromptIntervalTwitter() {
        if (TextUtils.isEmpty(accountBindingPromptIntervalTwitter)) {
            return -1;
        }
        try {
            return Integer.parseInt(accountBindingPromptIntervalTwitter);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns -1 for a missing count, which updatePopPermissionDialogTimes treats as nothing to
     * apply.
     */
    public int getRealPushCount() {
        if (TextUtils.isEmpty(pushTotalCount)) {
            return -1;
        }
        try {
            return Integer.parseInt(pushTotalCount);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Uses the same parsing rule as the other getters, applied to pushDayInterval.
     */
    public int getRealPushDayCount() {
        if (TextUtils.isEmpty(pushDayInterval)) {
            return -1;
        }
        try {
            return Integer.parseInt(pushDayInterval);
        } catch (Exception e) {
            return -1;
        }
    }

}
