package com.gs.android.base.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数构造
 */
public class ParamsBuilder {

    private final Map<String, String> params = new HashMap<>();

    public static ParamsBuilder builder() {
        return new ParamsBuilder();
    }

    public ParamsBuilder newParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * The map itself: callers may still put into it.
     */
    public Map<String, String> build() {
        return params;
    }
}
