/*
 * Declares setup, a bind info fetch through IUserBindInforCallback, read dot checks and marks
 * keyed by bind info type, a bind call with the access key, and tracking of one bind result's
 * type, success, code and message.
 */
package com.gs.android.base.service;

import android.content.Context;

import com.gs.android.base.interfaces.IUserBindInforCallback;

/**
 * Account bind information, resolved at route /userInforBind/UserInformationBindService.
 */
public interface IUserInformationService {

    void init(Context context);

    void fetchUserBindInfor(IUserBindInforCallback userBindInforCallback);

    boolean canShowReadDotWithInfoType(String bindInfoType);

    void setLastShowBindReadDotDataWithInfoType(String bindInfoType);

    void userInformationBind(String accessKey);

    void trackResultBindInfor(String type, boolean isSuccess, int code, String message);
}
