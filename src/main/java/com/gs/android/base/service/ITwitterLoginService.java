package com.gs.android.base.service;

import android.content.Context;

/**
 * Twitter sign-in session, resolved at route /twitterLogin/TwitterLoginService.
 */
public interface ITwitterLoginService {

    void init(Context context);

    void twitterLoginOut();
}
