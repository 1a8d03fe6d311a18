package com.gs.android.base.service;

import android.content.Context;

/**
 * AppsFlyer attribution, resolved at route /appsflyer/appsflyerService.
 */
public interface IAppsFlyerService {

    void init(Context context);

    void afSetConsentData(boolean gdprNeedApply, boolean isUserAgrees);

    void afStart(Context context);
}
