/*
 * Carries one heartbeat's parameters as private fields, each marked isParams = true so that
 * CommonTools sends it. The first five share their names with DataParamsModel's fields and the
 * next ten with DeviceInfoModel's. The rest belong to the report itself. The new* methods and
 * clientCountIncrease change the per-login and per-request values in place, and clone gives an
 * independent copy for one request.
 */
package com.gs.android.dc.domain.model;

import com.gs.android.dc.domain.interfaces.RequestParamsField;

import java.util.UUID;

/**
 * What a heartbeat (and its config request) sends: the game's login params (DataParamsModel), the
 * device (DeviceInfoModel) and the report's own counters. Every field is a request parameter and
 * has a getter and a setter of its own type, which CommonTools uses to copy and send it.
 */
public class DataUpModel implements Cloneable {
    /**
     * merchant_id through mid use the same names and String type as DataParamsModel's fields.
     */
    @RequestParamsField(isParams = true)
    private String merchant_id;
    @RequestParamsField(isParams = true)
    private String app_id;
    @RequestParamsField(isParams = true)
    private String server_id;
    @RequestParamsField(isParams = true)
    private String uid;
    @RequestParamsField(isParams = true)
    private String mid;
    /**
     * udid through app_ver use the same names and String type as DeviceInfoModel's fields.
     */
    @RequestParamsField(isParams = true)
    private String udid;
    @RequestParamsField(isParams = true)
    private String brand;
    @RequestParamsField(isParams = true)
    private String model;
    @RequestParamsField(isParams = true)
    private String pf_ver;
    @RequestParamsField(isParams = true)
    private String net;
    @RequestParamsField(isParams = true)
    private String operators;
    @RequestParamsField(isParams = true)
    private String dp;
    @RequestParamsField(isParams = true)
    private String lang;
    @RequestParamsField(isParams = true)
    private String time_zone;
    @RequestParamsField(isParams = true)
    private String app_ver;
    @RequestParamsField(isParams = true)
    private String channel_id;
    /**
     * A primitive int, so an unset value reads as 0 rather than null, unlike the String fields;
     * the long and int fields below behave the same way.
     */
    @RequestParamsField(isParams = true)
    private int sdk_log_type;
    /**
     * Stays the same for every report of one login period; only newLogin_uuid or setLogin_uuid
     * change it.
     */
    @RequestParamsField(isParams = true)
    private String login_uuid;
    /**
     * Whole seconds, not milliseconds (see newReport_time).
     */
    @RequestParamsField(isParams = true)
    private long report_time;
    /**
     * Identifies a single request; newRequest_uuid replaces it.
     */
    @RequestParamsField(isParams = true)
    private String request_uuid;
    /**
     * Rises by one through clientCountIncrease; nothing in this class resets it, and only
     * setClient_count can set it back.
     */
    @RequestParamsField(isParams = true)
    private long client_count;
    @RequestParamsField(isParams = true)
    private int interval_time;
    @RequestParamsField(isParams = true)
    private String action_name;

    /**
     * A new login period: a new login_uuid.
     */
    public void newLogin_uuid() {
        // A random UUID string, 36 characters with hyphens.
        login_uuid = UUID.randomUUID().toString();
    }

    /**
     * report_time: now, in seconds.
     */
    public void newReport_time() {
        // Integer division truncates: a clock of 1234567 ms gives 1234, so two calls within the
        // same second give the same value.
        report_time = System.currentTimeMillis() / 1000;
    }

    /**
     * Gives the next request a fresh random id, so that two requests can be told apart.
     */
    public void newRequest_uuid() {
        request_uuid = UUID.randomUUID().toString();
    }

    /**
     * One more report in this login period.
     */
    public void clientCountIncrease() {
        // A plain long increment with no locking; calls on one instance must come one at a time
        // for the count to stay exact.
        client_count++;
    }

    /**
     * Object.clone copies the fields one by one. Every field is a String or a primitive, so the
     * copy shares no mutable state with this one. Because the class implements Cloneable,
     * super.clone does not throw here.
     */
    @Override
    public DataUpModel clone() throws CloneNotSupportedException {
        return (DataUpModel) super.clone();
    }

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

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPf_ver() {
        return pf_ver;
    }

    public void setPf_ver(String pf_ver) {
        this.pf_ver = pf_ver;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public String getDp() {
        return dp;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public int getSdk_log_type() {
        return sdk_log_type;
    }

    public void setSdk_log_type(int sdk_log_type) {
        this.sdk_log_type = sdk_log_type;
    }

    public String getLogin_uuid() {
        return login_uuid;
    }

    public void setLogin_uuid(String login_uuid) {
        this.login_uuid = login_uuid;
    }

    public long getReport_time() {
        return report_time;
    }

    public void setReport_time(long report_time) {
        this.report_time = report_time;
    }

    public String getRequest_uuid() {
        return request_uuid;
    }

    public void setRequest_uuid(String request_uuid) {
        this.request_uuid = request_uuid;
    }

    public long getClient_count() {
        return client_count;
    }

    public void setClient_count(long client_count) {
        this.client_count = client_count;
    }

    public int getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(int interval_time) {
        this.interval_time = interval_time;
    }

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }
}
