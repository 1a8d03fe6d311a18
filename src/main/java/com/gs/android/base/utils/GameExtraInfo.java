package com.gs.android.base.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra key/value information that the game hands to the SDK.
 */
public class GameExtraInfo {
    private static final Map<String, String> extraInfo = new HashMap<>();

    public static synchronized void setGameExtraInfo(Map<String, String> map) {
        extraInfo.clear();
        if (map != null) {
            extraInfo.putAll(map);
        }
    }
}
