package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.calvalio.webcontainer.BusinessInfoInternal;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * Answers with the given user info, or with the current one when none was given.
 */
public class UserInfoHandler extends JSBridgeHandler {

    private final String userInfo;

    public UserInfoHandler() {
        this(null);
    }

    public UserInfoHandler(String userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        function.onCallBack(userInfo != null ? userInfo : BusinessInfoInternal.getUserInfo());
    }
}
