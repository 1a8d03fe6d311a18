package com.gs.android.facebookloginlib;

import android.content.Context;

import com.facebook.login.LoginManager;
import com.gs.android.base.service.IFaceBookLoginService;

/**
 * init needs no setup here. Logout only clears the Facebook SDK's login.
 */
public class FaceBookLoginServiceImpl implements IFaceBookLoginService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void facebookLoginOut() {
        // Drops the current access token, so the next login asks again.
        LoginManager.getInstance().logOut();
    }
}
