/*
 * Holds one record of whether a user has read a given agreement version. Gson maps the JSON keys
 * agreement_version and is_read onto the first two fields, while uid has no annotation and so is
 * matched by its own field name.
 */
package com.gs.android.base.agreement;

import com.google.gson.annotations.SerializedName;

/**
 * @Title：AgreementReadModel.java
 * @Description：用户有关协议请求的一些记录
 */
public class AgreementReadModel {
    @SerializedName("agreement_version")
    private String agreementVersion;

    @SerializedName("is_read")
    private boolean isRead;


    private String uid;

    public String getAgreementVersion() {
        return agreementVersion;
    }

    public String getUid() {
        return uid;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setAgreementVersion(String agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
