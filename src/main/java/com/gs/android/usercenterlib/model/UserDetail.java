/*
 * Gson-mapped user profile: contact details, avatar fields, registration time, country data,
 * linked third-party accounts, and flags for tourist status and for an unset password.
 * SerializedName annotations tie snake_case JSON keys to fields. Unannotated fields such as email,
 * face and tel map by their own names. Accessors only read and write the fields, except
 * getCountryCodeWithString, which builds a display string.
 */
package com.gs.android.usercenterlib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserDetail {

    @SerializedName("access_key")
    private String accessKey;

    private String email;
    private String face;

    @SerializedName("s_face")
    private String sFace;

    @SerializedName("u_name")
    private String uName;

    @SerializedName("reg_time")
    private String regTime;

    private String tel;

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("country_id")
    private int countryId;

    @SerializedName("tel_display_name")
    private String telDisplayName;

    /**
     * Starts true. Gson builds the object through the implicit no-arg constructor, so a response
     * without empty_pwd leaves it true, while an explicit false clears it.
     */
    @SerializedName("empty_pwd")
    private boolean emptyPwd = true;

    @SerializedName("third_account_list")
    private List<ThirdAccount> thirdAccounts;

    @SerializedName("is_tourist")
    private boolean isTourist;

    public String getAccessKey() {
        return accessKey;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryCodeWithString() {
        // Prefixes a plus sign, for example countryCode "86" gives "+86"; a null countryCode
        // yields "+null" through Java string concatenation.
        return "+" + countryCode;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getEmail() {
        return email;
    }

    public String getFace() {
        return face;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getTel() {
        return tel;
    }

    public String getTelDisplayName() {
        return telDisplayName;
    }

    public List<ThirdAccount> getThirdAccounts() {
        return thirdAccounts;
    }

    public String getsFace() {
        return sFace;
    }

    public String getuName() {
        return uName;
    }

    public boolean isEmptyPwd() {
        return emptyPwd;
    }

    public boolean isTourist(){
        return isTourist;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmptyPwd(boolean emptyPwd) {
        this.emptyPwd = emptyPwd;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTelDisplayName(String telDisplayName) {
        this.telDisplayName = telDisplayName;
    }

    public void setThirdAccounts(List<ThirdAccount> thirdAccounts) {
        this.thirdAccounts = thirdAccounts;
    }

    public void setTourist(boolean tourist) {
        isTourist = tourist;
    }

    public void setsFace(String sFace) {
        this.sFace = sFace;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }
}
