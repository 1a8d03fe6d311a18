package com.calvalio.networkprobe.bean;

/**
 * One probe target from the config: a URL, or a host name that is probed over https.
 */
public class AddressBean {

    public final String host;

    public AddressBean(String host) {
        this.host = host;
    }
}
