/*
 * The fields have no setters, and both getters may return null, so callers check data and dataMap
 * before use.
 */
package com.base.featureflag;

import java.util.Map;

/**
 * Reply of the feature-flag config request: {"data":{"dataMap":{"key":"value",...}}}.
 */
public class FeatureResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Map<String, String> dataMap;

        public Map<String, String> getDataMap() {
            return dataMap;
        }
    }
}
