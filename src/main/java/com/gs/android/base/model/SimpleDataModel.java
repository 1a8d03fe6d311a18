/*
 * Stores small login and configuration values as strings in the cache_data store, each under one
 * of the key constants below. Every save method is a put on one key and every read is a get, so
 * reading a key that was never saved, or reading when the store failed to open, yields Model's
 * empty string. The tourist token here lives in the main store, apart from Model's separate
 * tourist backup store.
 */
package com.gs.android.base.model;

import android.content.Context;

/**
 * 简单数据存储model
 */
public class SimpleDataModel extends Model {

    public static final String ACTION = "cache_data";

    public static final String HISTORY_ACCOUNT = "history_account";

    public static final String LAST_LOGIN_TYPE = "last_login_type";
    /**
     * Separate from LAST_LOGIN_TYPE: the V2 save and get methods use only this key, so the two
     * values are set and read independently.
     */
    public static final String LAST_LOGIN_IS_EMAIL_OR_TEL = "last_login_is_email_or_tel";

    /**
     * Keys that have no dedicated method here are read and written through the inherited get and
     * put.
     */
    public static final String KEY_USERNAME = "username";
    public static final String KEY_USER_NAME_TEL = "key_user_name_tel";
    public static final String KEY_TEL_COUNTRY_ID = "key_tel_country_id";
    public static final String KEY_TEL_COUNTRY_NAME = "key_tel_country_name";
    public static final String KEY_TEL_TYPE = "key_tel_type";
    public static final String KEY_EMAIL_TYPE = "key_email_type";
    public static final String KEY_USER_NAME_PWD = "key_user_name_pwd";
    public static final String KEY_PD = "pd";

    //游客账号备份
    public static final String TOURIST_TOKEN = "tourist_token";
    public static final String SDK_CONFIG = "sdk_config";

    public static final String AGREE_TERMS_RESULT = "AGREE_TERMS_RESULT";
    public static final String AGREEMENT_DATA = "agreement_data";

    public SimpleDataModel(Context context) {
        super(context, ACTION, false);
    }

    public void saveLastLoginType(String type) {
        this.put(LAST_LOGIN_TYPE, type);
    }

    public void saveLastLoginTypeV2(String type) {
        this.put(LAST_LOGIN_IS_EMAIL_OR_TEL, type);
    }

    public String getLastLoginType() {
        return this.get(LAST_LOGIN_TYPE);
    }

    public String getLastLoginTypeV2() {
        return this.get(LAST_LOGIN_IS_EMAIL_OR_TEL);
    }

    public void saveUsername(String username) {
        this.put(KEY_USERNAME, username);
    }

    public String getUsername() {
        return this.get(KEY_USERNAME);
    }

    public void saveTelUserName(String username) {
        this.put(KEY_USER_NAME_TEL, username);
    }

    public String getTelUserName() {
        return this.get(KEY_USER_NAME_TEL);
    }

    public void saveLastLogInCountryId(String countryId) {
        this.put(KEY_TEL_COUNTRY_ID, countryId);
    }

    public String getLastLogInCountryId() {
        return this.get(KEY_TEL_COUNTRY_ID);
    }

    public void saveLastLogInCountryName(String countryName) {
        this.put(KEY_TEL_COUNTRY_NAME, countryName);
    }

    public String getLastLogInCountryName() {
        return this.get(KEY_TEL_COUNTRY_NAME);
    }

    public void saveSDKConfig(String json) {
        this.put(SDK_CONFIG, json);
    }

    public String getSDKConfig() {
        return this.get(SDK_CONFIG);
    }

    /**
     * Only forwards to Model.put. Every save method in this class goes through it, so a change
     * here affects all of them.
     */
    @Override
    public void put(String key, String val) {
        super.put(key, val);
    }

    /**
     * The whole account history is one string, so each call replaces the previous value rather
     * than appending to it.
     */
    public void saveHistoryAccounts(String allAccounts) {
        this.put(HISTORY_ACCOUNT, allAccounts);
    }

    public String getHistory_account() {
        return this.get(HISTORY_ACCOUNT);
    }

    public String getTouristToken() {
        return this.get(TOURIST_TOKEN);
    }

    public String getAgreeTermsResult() {
        return this.get(AGREE_TERMS_RESULT);
    }

    public void saveTermsAgreeResult(String termsAgreeResult) {
        this.put(AGREE_TERMS_RESULT, termsAgreeResult);
    }


    public void saveAgreementData(String agreementData) {
        this.put(AGREEMENT_DATA, agreementData);
    }

    public String getAgreementData() {
        return this.get(AGREEMENT_DATA);
    }


    /**
     * Writes to the main store under TOURIST_TOKEN, not to Model's tourist backup store, so
     * getTouristBackup does not see this value.
     */
    public void putTouristToken(String sdkAccessToken) {
        this.put(TOURIST_TOKEN, sdkAccessToken);
    }

}
