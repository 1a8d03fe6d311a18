package com.base.featureflag;

public class Constants {
    /**
     * Disk-cache key of the last feature-flag reply.
     */
    public static String FEATURE_FLAG_CONFIG = "feature_flag_config";
}
