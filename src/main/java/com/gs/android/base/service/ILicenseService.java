/*
 * Declares setup, teardown, and a check whose answer comes through ILicenseCheckerCallback's
 * allow, dontAllow or applicationError.
 */
package com.gs.android.base.service;

import android.app.Activity;
import android.content.Context;

/**
 * Licence check, resolved at route /license/licenseService.
 */
public interface ILicenseService {

    void init(Context context);

    void doCheck(Activity activity, ILicenseCheckerCallback callback);

    void onDestroy();
}
