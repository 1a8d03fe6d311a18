package com.calvalio.networkprobe.bean;

/**
 * The probe of one host: result is true when the host answered; msg tells the HTTP status and
 * time, or the error.
 */
public class ProbeRecordBean {

    public final String host;
    public final boolean result;
    public final String msg;

    public ProbeRecordBean(String host, boolean result, String msg) {
        this.host = host;
        this.result = result;
        this.msg = msg;
    }
}
