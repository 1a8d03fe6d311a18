package com.calvalio.networkprobe.bean;

/**
 * The probe of one host as the SDK's caller gets it: result is true when the host answered; msg
 * tells the HTTP status and time, or the error.
 */
public class ProbeHostResult {

    public final String host;
    public final boolean result;
    public final String msg;

    public ProbeHostResult(String host, boolean result, String msg) {
        this.host = host;
        this.result = result;
        this.msg = msg;
    }
}
