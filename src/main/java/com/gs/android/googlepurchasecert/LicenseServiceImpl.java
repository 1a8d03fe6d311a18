/*
 * Fulfils ILicenseService by forwarding each call to the shared LicenseManager; init does nothing
 * because the checker is built lazily on the first doCheck.
 */
package com.gs.android.googlepurchasecert;

import android.app.Activity;
import android.content.Context;

import com.gs.android.base.service.ILicenseCheckerCallback;
import com.gs.android.base.service.ILicenseService;

public class LicenseServiceImpl implements ILicenseService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void onDestroy() {
        LicenseManager.getInstance().onDestroy();
    }

    @Override
    public void doCheck(Activity activity, final ILicenseCheckerCallback callback) {
        LicenseManager.getInstance().doCheck(activity, callback);
    }
}
