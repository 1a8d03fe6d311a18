package com.gs.android.base.config;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Login A/B test config from /sdk/login/ui/abTest. isNewUi picks the V2 login screens;
 * abTestInfo is the experiment description, reported as text with operation events.
 */
public class LoginABConfigData {

    @SerializedName("is_new_ui")
    public boolean isNewUi;

    @SerializedName("ab_test_info")
    public JsonObject abTestInfo;
}
