package com.gs.android.base.service;

import android.content.Context;

/**
 * Facebook sign-in session, resolved at route /facebookLogin/FaceBookLoginService.
 */
public interface IFaceBookLoginService {

    void init(Context context);

    void facebookLoginOut();
}
