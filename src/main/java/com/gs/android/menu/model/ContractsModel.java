/*
 * Gson-mapped configuration for contracts, age checks and agreements, with nested types for
 * regions, the current contract, agreement lists per region group, and authorization status. Field
 * initializers hold the values kept when a JSON key is missing, because Gson builds these classes
 * through their no-argument constructors. Fields without @SerializedName use their own names as
 * JSON keys.
 */
package com.gs.android.menu.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContractsModel {
    public static final int VERIFY = 0;
    public static final int REFUSE = 1;
    public static final int PASS = 2;

    @SerializedName("forbidden_age_confirm_count_limit")
    public int forbiddenAgeConfirmCountLimit = 3;

    @SerializedName("default_birth_year")
    public String defaultBirthYear = "1999";

    @SerializedName("under_age_switch")
    public boolean underAgeSwitch = false;

    @SerializedName("agreement_acceptance_mode")
    public int agreementAcceptanceMode = 1;

    @SerializedName("auth_info")
    public AuthInfo authInfo;

    @SerializedName("availability_region")
    public ArrayList<AvailabilityRegion> availabilityRegionList;

    /**
     * Holds a region code, group id and version, read from the JSON key "current".
     */
    public CurrentContracts current;

    /**
     * Each entry ties a region group id and a version to that group's agreement items.
     */
    @SerializedName("agreement_config")
    public ArrayList<AgreementConfig> agreementConfigList;


    public static class AvailabilityRegion {
        @SerializedName("region_code")
        public String regionCode = "";

        @SerializedName("region_group_id")
        public int regionGroupId;

        public String name;

        @SerializedName("under_age")
        public int underAge = 0;

        @SerializedName("under_age_limited")
        public int underAgeLimited = 0;

        @SerializedName("age_verification_type")
        public int ageVerificationType = 0;

        @SerializedName("auth_strategy")
        public int authStrategy = 1;

        public String getName() {
            return name;
        }

    }

    public static class CurrentContracts {
        @SerializedName("region_code")
        public String regionCode = "";

        @SerializedName("region_group_id")
        public int regionGroupId;

        public String version = "";
    }

    public static class AgreementItem {
        @SerializedName("agreement_type")
        public int agreementType;

        @SerializedName("must_select")
        public int mustSelect;

        @SerializedName("show_content")
        public String showContent;

        @SerializedName("agreement_detail_url")
        public String agreementDetailUrl;

        @SerializedName("agreement_id")
        public int agreementId;

        /**
         * Private, yet Gson fills it through reflection like the public fields; it is read through
         * its getter.
         */
        @SerializedName("night_agreement_tips")
        private String nightAgreementTips;

        public String getAgreementDetailUrl() {
            return agreementDetailUrl;
        }

        public int getAgreementId() {
            return agreementId;
        }

        public int getAgreementType() {
            return agreementType;
        }

        public int getMustSelect() {
            return mustSelect;
        }

        public String getNightAgreementTips() {
            return nightAgreementTips;
        }

        public String getShowContent() {
            return showContent;
        }


    }

    public static class AgreementConfig {
        @SerializedName("region_group_id")
        public int regionGroupId;
        public String version = "";
        /**
         * The items sit under the JSON key "data" rather than a descriptive name.
         */
        @SerializedName("data")
        public ArrayList<AgreementItem> agreementItems;
    }

    public static class AuthInfo {
        /**
         * These are plain instance fields, not static constants; the is methods below compare
         * status against them.
         */
        String WAITING = "WAITING";
        String AUTHORIZED = "AUTHORIZED";
        String DENIED = "DENIED";

        public long time;
        public String status = "";

        /**
         * Calling equals on the constant keeps a null status from throwing; with the default ""
         * status, all three checks return false.
         */
        public boolean isAuthorized() {
            return AUTHORIZED.equals(status);
        }

        public boolean isDenied() {
            return DENIED.equals(status);
        }

        public boolean isWaiting() {
            return WAITING.equals(status);
        }
    }
}
