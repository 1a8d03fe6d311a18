/*
 * Holds the five login identifiers the game hands to data collection, filled through setters and
 * read back through getters. Each field carries isNeed = 2, so CommonTools.checkIntegrity treats a
 * model as incomplete when any one of them is null or empty.
 */
package com.gs.android.dc.domain.model;

import com.gs.android.dc.domain.interfaces.NeedField;

/**
 * What the game gives data collection at login; every field is required (not empty).
 */
public class DataParamsModel {

    /**
     * isNeed 2 is the stricter level: an empty merchant_id fails the check just as a null one
     * would.
     */
    @NeedField(isNeed = 2)
    private String merchant_id;
    @NeedField(isNeed = 2)
    private String app_id;
    @NeedField(isNeed = 2)
    private String server_id;
    @NeedField(isNeed = 2)
    private String uid;
    @NeedField(isNeed = 2)
    private String mid;

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
