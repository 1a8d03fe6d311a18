/*
 * Holds the signed-in account as read from and written to JSON with Gson. The SerializedName
 * annotations map the snake_case JSON keys, and fields without one use their own field names.
 * UserModel saves this object as JSON and reads it back, so renaming a field or an annotation
 * changes the stored format, and users saved earlier would no longer fill that field.
 */
package com.gs.android.base.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户实体类
 */
public class User {

    @SerializedName("id_token")
    private String idToken;

    @SerializedName("login_type")
    private int loginType;

    /**
     * UserModel.saveUser stores a user only when this and uid are both non-null.
     */
    @SerializedName("access_key")
    private String accessKey;

    private String uid;

    @SerializedName("is_new_user")
    private int isNewUser;

    private String mid;

    @SerializedName("u_name")
    private String uName;

    /**
     * 以下值可能为空
     */
    private String face;
    @SerializedName("s_face")
    private String sFace;

    //用于记录登录时间以及来源
    private String loginFrom;
    @SerializedName("login_time")
    private String loginTime;

    //传过来的游客登录时长
    private long expires;
    //传过来的游客登录刷新token
    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("is_tourist")
    private boolean isTourist;


    /**
     * Gson uses this no-argument constructor, so these values remain for any key missing from the
     * JSON. For example, a user parsed from JSON without login_type has loginType -1.
     */
    public User() {
        idToken = "";
        loginType = -1;
        isNewUser = 0;
        loginFrom = "";
        isTourist = false;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public long getExpires() {
        return expires;
    }

    public String getFace() {
        return face;
    }

    public String getIdToken() {
        return idToken;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public String getLoginFrom() {
        return loginFrom;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getMid() {
        return mid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUid() {
        return uid;
    }

    public String getsFace() {
        return sFace;
    }

    public String getuName() {
        return uName;
    }

    public boolean isTourist() {
        return isTourist;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setLoginFrom(String loginFrom) {
        this.loginFrom = loginFrom;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * Sets the same value as the constructor's default. Only setIsNewUser or parsing JSON gives
     * isNewUser another value.
     */
    public void setNotNewUser() {
        isNewUser = 0;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setsFace(String sFace) {
        this.sFace = sFace;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }
}
