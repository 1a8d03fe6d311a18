/*
 * Takes a snapshot of device and game facts: handerDevice copies ten values from GameModel's
 * static getters into fields, and the getters return them afterwards. Before handerDevice runs,
 * every getter returns null. A later change in GameModel shows here only after handerDevice is
 * called again.
 */
package com.gs.android.dc.domain.model;

import android.app.Activity;

import com.gs.android.base.config.GameModel;

/**
 * Facts about the device and the game sent with each heartbeat, read from GameModel (filled at
 * SDK init).
 */
public class DeviceInfoModel {

    private String udid;
    private String brand;
    private String model;
    private String pf_ver;
    private String net;
    private String operators;
    private String dp;
    private String lang;
    private String time_zone;
    private String app_ver;

    /**
     * The activity argument is never read. Every value comes from GameModel, so calling this again
     * simply overwrites all ten fields with the current values.
     */
    public void handerDevice(Activity activity) {
        udid = GameModel.getUdid();
        brand = GameModel.getBrand();
        model = GameModel.getModel();
        pf_ver = GameModel.getPfVer();
        net = GameModel.getNet();
        operators = GameModel.getOperators();
        dp = GameModel.getDp();
        lang = GameModel.getLang();
        time_zone = GameModel.getTimeZone();
        app_ver = GameModel.getAppVer();
    }

    public String getUdid() {
        return udid;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getPf_ver() {
        return pf_ver;
    }

    public String getNet() {
        return net;
    }

    public String getOperators() {
        return operators;
    }

    public String getDp() {
        return dp;
    }

    public String getLang() {
        return lang;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public String getApp_ver() {
        return app_ver;
    }
}
