/*
 * Gson-mapped record of whether the terms were read, which terms version applies and the night
 * push setting; each JSON key maps onto a private field exposed through a getter and setter.
 */
package com.gs.android.menu.model;

import com.google.gson.annotations.SerializedName;

public class TermsReadModel {

    @SerializedName("is_read")
    private boolean isRead;

    @SerializedName("enable_night_push")
    private boolean enableNightPush;

    @SerializedName("terms_version")
    private String termsVersion;

    public String getTermsVersion() {
        return termsVersion;
    }

    public void setTermsVersion(String termsVersion) {
        this.termsVersion = termsVersion;
    }

    public boolean isEnableNightPush() {
        return enableNightPush;
    }

    public void setEnableNightPush(boolean enableNightPush) {
        this.enableNightPush = enableNightPush;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
