/*
 * Names each event kind and the string recorded for it; getType returns that string.
 */
package com.base.trackingdata.constants;

/**
 * Kind of an event, sent as its log type.
 */
public enum TrackType {
    /**
     * Native, H5 and Flutter variants are separate constants, so each source's page views are
     * logged under its own type string.
     */
    PV("pv"),
    SYSTEM("system"),
    H5PV("h5_pv"),
    FLUTTER_PV("flutter_pv"),
    CUSTOM("custom"),
    PRODUCT("product"),
    FLUTTER_CUSTOM("flutter_custom"),
    BI("bi"),
    CLICK("click"),
    FLUTTER_CLICK("flutter_click"),
    H5CLICK("h5_click"),
    EXPOSURE("exposure"),
    FLUTTER_EXPOSURE("flutter_exposure"),
    FLUTTER_SYSTEM("flutter_system"),
    H5EXPOSURE("h5_exposure");

    private final String type;

    TrackType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
