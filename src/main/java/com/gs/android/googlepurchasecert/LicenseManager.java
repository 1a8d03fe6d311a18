/*
 * Runs a Google Play license check and turns each result into a caller callback, a CollectionApi
 * report and, when an activity is given, a blocking dialog. doCheck first needs a public key from
 * LocalConfigManager and working Play services. It then has initChecker lazily build one shared
 * LicenseChecker and calls checkAccess. The checker and its log callback stay on the singleton
 * until onDestroy clears them, and the next doCheck rebuilds them. A dialog shown without a retry
 * callback ends the process when confirmed.
 */
package com.gs.android.googlepurchasecert;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.google.android.vending.licensing.util.LvlLogUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.LocalConfigManager;
import com.gs.android.base.service.ILicenseCheckerCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSMessageDialog;

public class LicenseManager {
    private static final String TAG = "LicenseManager";
    private volatile static LicenseManager instance;

    // Generate your own 20 random bytes, and put them here.
    private static final byte[] SALT = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Checks for null once without the lock and again inside it, so racing first calls still
     * create one instance; the volatile field makes that instance fully visible to other threads.
     */
    public static LicenseManager getInstance() {
        if (instance == null) {
            synchronized (LicenseManager.class) {
                if (instance == null) {
                    instance = new LicenseManager();
                }
            }
        }
        return instance;
    }

    private LvlLogUtils.LvlLogCallback logCallback;
    /**
     * Built on first need and reused by every later doCheck; onDestroy nulls it so a fresh checker
     * is made next time.
     */
    private LicenseChecker mChecker;

    private void initChecker() {
        if (logCallback == null) {
            LogUtils.d(TAG, "init log callback");
            logCallback = new LvlLogUtils.LvlLogCallback() {
                @Override
                public void printLog(String lvlTag, String log) {
                    LogUtils.e(TAG, log);
                    CollectionApi.payLicenseLog(lvlTag + "|" + log);
                }
            };
        }
        if (mChecker == null) {
            LogUtils.d(TAG, "init checker");
            LvlLogUtils.openLog(false);
            LvlLogUtils.setLogCallback(logCallback);
            String deviceId =
                    Settings.Secure.getString(GameModel.getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);

            mChecker = new LicenseChecker(
                    GameModel.getApplicationContext(), new ServerManagedPolicy(GameModel.getApplicationContext(),
                    new AESObfuscator(SALT, GameModel.getApplicationContext().getPackageName(), deviceId)),
                    LocalConfigManager.getInstance().getBase64PublicKey()); // Your public licensing key.
        } else {
            LogUtils.d(TAG, "checker is not null");
        }
    }

    /**
     * Shows a non-cancelable dialog whose only way out is the confirm button, and does nothing for
     * a null or finishing activity. On confirm, a null callback ends the process with
     * System.exit(0). A non-null callback re-runs doCheck with the same activity and callback,
     * which makes a retry loop.
     */
    private void showErrorDialog(final Activity activity, final String message, final ILicenseCheckerCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Posted to the UI thread because this is also reached from the checker's result
        // callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BSMessageDialog dialog = new BSMessageDialog(activity, false);
                dialog.setBtnOkText(GameModel.getApplicationContext().getString(ResourceUtil.getStringId(activity, "gs_string_bind_email_role_conflict_ok")));
                dialog.setMessage(message);
                dialog.setCancelable(false);
                dialog.setConfirmListener(new BSMessageDialog.MessageConfirmListener() {
                    @Override
                    public void onMessageConfirm() {
                        if (callback == null) {
                            System.exit(0);
                        } else {
                            doCheck(activity, callback);
                        }
                    }

                    @Override
                    public void onMessageCancel() {

                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Pre-checks run in order, and each failure returns early. No public key reports code 7 and
     * shows a toast. Missing Play services reports code 8, shows an exit dialog and tracks a
     * GP_warning prompt with reason "1". Only after both pass is the checker built and queried;
     * its result arrives later in the anonymous callback.
     */
    public void doCheck(final Activity activity, final ILicenseCheckerCallback callback) {
        if (TextUtils.isEmpty(LocalConfigManager.getInstance().getBase64PublicKey())) {
            if (callback != null) {
                // missing public key
                callback.applicationError(7);
            }
            if (activity != null) {
                ToastUtils.showToast("missing public key");
            }
            CollectionApi.payLicense(false, 7, "error_missing_public_key");
            return;
        }
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GameModel.getApplicationContext()) != ConnectionResult.SUCCESS) {
            if (callback != null) {
                // need install google play services
                callback.applicationError(8);
            }
            if (activity != null) {
                showErrorDialog(activity, GameModel.getApplicationContext().getString(ResourceUtil.getStringId(activity, "gs_string_pay_license_not_install_play_service")), null);
            }
            OperationsTrackDataApi.pageViewEvent("GP_warning", "prompt", OperationsTrackDataApi.createStringHashMap("reason", "1"));
            CollectionApi.payLicense(false, 8, "error_check_google_service_fail");
            return;
        }

        initChecker();

        if (mChecker == null) {
            // On this path the caller's callback is never invoked.
            CollectionApi.payLicense(false, -1, "checker_init_fail");
            return;
        }
        LogUtils.d(TAG, "start checker");
        mChecker.checkAccess(new LicenseCheckerCallback() {

            @Override
            public void allow(int policyReason, String data) {
                LogUtils.d("pay_license", "policy allow:" + policyReason);
                // Should allow user access.
                if (callback != null) {
                    callback.allow(policyReason, data);
                }
                CollectionApi.payLicense(true, policyReason, "allow,code:" + policyReason);
            }

            @Override
            public void dontAllow(int errorCode) {
                LogUtils.e("pay_license", "policy dont allow:" + errorCode);
                OperationsTrackDataApi.pageViewEvent("GP_warning", "prompt", OperationsTrackDataApi.createStringHashMap("reason", "2"));
                CollectionApi.payLicense(false, errorCode, "dontAllow,code:" + errorCode);
                if (callback != null) {
                    callback.dontAllow(errorCode);
                }
                if (activity != null) {
                    if (errorCode == 291) {
                        String pay_license_error_tips =
                                GameModel.getApplicationContext().getString(ResourceUtil.getStringId(activity, "gs_string_pay_license_net_error"));
                        showErrorDialog(activity, pay_license_error_tips, callback);
                    } else {
                        String pay_license_error_tips =
                                GameModel.getApplicationContext().getString(ResourceUtil.getStringId(activity, "gs_string_pay_license_fail"));
                        showErrorDialog(activity, pay_license_error_tips, null);
                    }
                }
            }

            @Override
            public void applicationError(int errorCode) {
                LogUtils.e("pay_license", "policy applicationError:" + errorCode);
                if (callback != null) {
                    callback.applicationError(errorCode);
                }
                if (activity != null) {
                    String pay_license_error_tips =
                            GameModel.getApplicationContext().getString(ResourceUtil.getStringId(activity, "gs_string_pay_license_fail"));
                    showErrorDialog(activity, pay_license_error_tips, null);
                }
                OperationsTrackDataApi.pageViewEvent("GP_warning", "prompt", OperationsTrackDataApi.createStringHashMap("reason", "2"));
                CollectionApi.payLicense(false, errorCode, "applicationError,code:" + errorCode);
            }
        });
    }

    /**
     * A later doCheck rebuilds both the checker and the log callback through initChecker.
     */
    public void onDestroy() {
        if (mChecker != null) {
            LogUtils.d(TAG, "destroy checker");
            mChecker.onDestroy();
            mChecker = null;
        }
        logCallback = null;

    }
}
