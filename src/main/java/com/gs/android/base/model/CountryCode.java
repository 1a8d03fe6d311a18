package com.gs.android.base.model;

import com.google.gson.annotations.SerializedName;

/**
 * The default country sent in the SDK config (config_default_country).
 */
public class CountryCode {

    @SerializedName("country_code")
    private int countryCode;

    @SerializedName("country_id")
    private int countryId;

    @SerializedName("country_name")
    private String countryName;
}
