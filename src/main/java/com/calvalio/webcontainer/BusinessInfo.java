package com.calvalio.webcontainer;

/**
 * The device, game and user information a container page may read. Hosts override what they
 * want to give differently.
 */
public class BusinessInfo {

    public String getDeviceInfo() {
        return BusinessInfoInternal.getDeviceInfo();
    }

    public String getGameInfo() {
        return BusinessInfoInternal.getGameInfo();
    }

    public String getUserInfo() {
        return BusinessInfoInternal.getUserInfo();
    }
}
