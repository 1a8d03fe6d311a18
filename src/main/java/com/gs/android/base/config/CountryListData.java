/*
 * Gson model of a country list with an optional default entry. Each CountryData carries a numeric
 * country code, an ID and a display name.
 */
package com.gs.android.base.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CountryListData {

    /**
     * 默认国籍
     */
    @SerializedName("default_country")
    private CountryData defaultCountry = null;

    /**
     * Starts as an empty list, so an instance parsed from JSON without country_list still returns
     * a non-null list; GameModel.countryListData also starts from such an empty instance.
     */
    @SerializedName("country_list")
    private List<CountryData> countryList = new ArrayList<>();


    public List<CountryData> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<CountryData> countryList) {
        this.countryList = countryList;
    }

    public CountryData getDefaultCountry() {
        return defaultCountry;
    }

    public void setDefaultCountry(CountryData defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public static final class CountryData {

        /**
         * 国家代码10进制表示形式
         */
        @SerializedName("country_code")
        private int countryCode;

        /**
         * 国家唯一ID
         */
        @SerializedName("country_id")
        private int countryId;

        /**
         * 国家名字
         */
        @SerializedName("country_name")
        private String countryName;


        public int getCountryCode() {
            return countryCode;
        }

        /**
         * Prefixes a plus sign to the decimal code, so a code of 44 becomes "+44"; a code that was
         * never set reads as 0 and gives "+0".
         */
        public String getCountryCodeWithString() {
            return "+" + countryCode;
        }

        public int getCountryId() {
            return countryId;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryCode(int countryCode) {
            this.countryCode = countryCode;
        }

        public void setCountryId(int countryId) {
            this.countryId = countryId;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }
    }

}
