package com.gs.android.base.service;

import android.content.Context;

/**
 * Push permission prompt and push start, resolved at route /pushauthlib/PushAuthServiceImpl.
 */
public interface IPushAuthService {

    void init(Context context);

    void checkPopAuthDialog();

    void clearPopPermissionDialogTimes(Context context);

    void startPushDefault();
}
