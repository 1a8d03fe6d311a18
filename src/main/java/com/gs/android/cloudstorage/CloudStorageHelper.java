/*
 * Gives the game static cloud-save operations (upload, download, delete, fetch archive info, open
 * the archive manager) on top of the GSCloudStorage singleton, reporting to a
 * GSGameSdkCallbackListener. Every one of these operations first passes through checkArchiveInit,
 * which takes the logged-in user from UserModel, refuses visitor accounts and missing credentials,
 * and registers the user with the library if it is not yet registered. Only after that gate
 * reports success does the matching internal method call the library. Library failures arrive as a
 * message and a string code and are turned into GSGameSdkError, falling back to -11001 when the
 * code is not an integer.
 */
package com.gs.android.cloudstorage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.gs.android.base.common.GSGameSdkCallbackListener;
import com.gs.android.base.common.GSGameSdkError;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.base.mvp.ICallback;
import com.gs.cloudstorage.GSCloudStorage;

import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; whether the user is registered is kept by the GSCloudStorage
 * singleton, so every call here depends on that shared instance.
 */
public class CloudStorageHelper {
    private static final String TAG = "CloudStorageHelper";

    /**
     * Also reached through CloudStorageServiceImpl and, with the app's resource colors, from init.
     */
    public static void applyThemeColor(int colorTheme, int colorThemeLight) {
        GSCloudStorage.getInstance().applyThemeColor(colorTheme, colorThemeLight);
    }

    /**
     * Gate used by every public archive operation. It ends in exactly one onSuccess or onFailed
     * and never calls onError. If the user is already registered it succeeds at once with an empty
     * Bundle; otherwise success is reported asynchronously once register finishes.
     */
    protected static void checkArchiveInit(Activity activity,
                                         final GSGameSdkCallbackListener callback) {
        LogUtils.i(TAG, "cAI");
        // Both stay null when no user is logged in, so that case falls through to the
        // check-network failure below rather than the visitor check.
        String uid = null;
        String token = null;
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            // login type 3 is a visitor (tourist) account
            boolean isTourists = user.getLoginType() == 3;
            if (isTourists) {
                String msg = activity.getString(ResourceUtil.getStringId(activity,"gs_string_cloud_storage_tourists_prohibited_using_service"));
                String code = "-11001";
                int ecode = -11001;
                try {
                    // The string is a literal, so the parse yields -11001 here.
                    ecode = Integer.parseInt(code);
                } catch (Exception ignored) {}
                callback.onFailed(new GSGameSdkError(ecode, msg));
                return;
            }
            uid = user.getUid();
            token = user.getAccessKey();
        }
        // Registration needs both values; an empty uid or empty access key fails the same way as
        // having no user.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            if (!GSCloudStorage.getInstance().isRegistered()) {
                // The extra-info map is passed as null here; resetRegisterInfo is the path that
                // supplies one.
                GSCloudStorage.getInstance().register(uid, token, null, new ICallback<Bundle>() {
                    @Override
                    public void onSuccess(Bundle data) {
                        // A fresh empty Bundle is sent instead of the registration data, so the
                        // gate's success carries nothing from register.
                        callback.onSuccess(new Bundle());
                    }

                    @Override
                    public void onFailure(final String msg, String code) {
                        // For example, code "403" gives 403, while a null or non-numeric code such
                        // as "E1" makes parseInt throw and leaves -11001.
                        int ecode = -11001;
                        try {
                            ecode = Integer.parseInt(code);
                        } catch (Exception ignored) {}
                        callback.onFailed(new GSGameSdkError(ecode, msg));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                callback.onSuccess(new Bundle());
            }
        } else {
            String msg = activity.getString(ResourceUtil.getStringId(activity, "gs_string_cloud_storage_check_network_or_try_log_in_again"));
            String code = "-11001";
            int ecode = -11001;
            try {
                ecode = Integer.parseInt(code);
            } catch (Exception ignored) {}
            callback.onFailed(new GSGameSdkError(ecode, msg));
        }
    }

    /**
     * Chains the gate and the delete; gate failures reach the caller's listener unchanged, keeping
     * onError and onFailed apart.
     */
    public static void deleteArchive(final Activity activity,
                                       final String archiveId, final GSGameSdkCallbackListener callback) {
        LogUtils.i(TAG, "delA");
        checkArchiveInit(activity, new GSGameSdkCallbackListener() {
            @Override
            public void onSuccess(final Bundle bundle) {
                internalDeleteArchiveInfo(archiveId, callback);
            }

            @Override
            public void onError(GSGameSdkError error) {
                callback.onError(error);
            }

            @Override
            public void onFailed(GSGameSdkError error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * localFilePath is passed unchanged to the library download once the gate succeeds.
     */
    public static void downloadArchive(final Activity activity, final String archiveId,
                                         final String localFilePath, final GSGameSdkCallbackListener callback) {
        LogUtils.i(TAG, "dA");
        checkArchiveInit(activity, new GSGameSdkCallbackListener() {
            @Override
            public void onSuccess(final Bundle bundle) {
                internalDownloadArchive(archiveId, localFilePath, callback);
            }

            @Override
            public void onError(GSGameSdkError error) {
                callback.onError(error);
            }

            @Override
            public void onFailed(GSGameSdkError error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * Gate first, then internalFetchArchiveInfo, which hands the library's info Bundle to the
     * caller as it is.
     */
    public static void fetchArchiveInfo(final Activity activity, final GSGameSdkCallbackListener callback) {
        LogUtils.i(TAG, "fAI");
        checkArchiveInit(activity, new GSGameSdkCallbackListener() {
            @Override
            public void onSuccess(final Bundle bundle) {
                internalFetchArchiveInfo(callback);
            }

            @Override
            public void onError(GSGameSdkError error) {
                callback.onError(error);
            }

            @Override
            public void onFailed(GSGameSdkError error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * Sets up the library with the game identifiers and hosts, then tints its UI with the app's
     * gs_color_main and gs_color_main_dark colors.
     */
    public static void init(Activity activity, String gameId, String gameVersion, String channelId, List<String> hosts) {
        GSCloudStorage.getInstance().init(activity, gameId, gameVersion, channelId, hosts);

        try {
            // The color int is turned back into a string for Color.parseColor; for example opaque
            // 0xFF3366CC becomes "#ff3366cc", read as #AARRGGBB.
            String mainColorStr = "#" + Integer.toHexString(ResourceUtil.getColor(activity, ResourceUtil.getColorId(activity, "gs_color_main")));
            String mainDarkColorStr = "#" + Integer.toHexString(ResourceUtil.getColor(activity, ResourceUtil.getColorId(activity, "gs_color_main_dark")));
            CloudStorageHelper.applyThemeColor(Color.parseColor(mainColorStr), Color.parseColor(mainDarkColorStr));
        } catch (Exception ignored) {

        }
    }

    /**
     * Expects registration to be done already, which is why callers reach it only through
     * checkArchiveInit; the library's result Bundle goes to the listener unchanged.
     */
    protected static void internalDeleteArchiveInfo(final String archiveId,
                                                 final GSGameSdkCallbackListener listener) {
        LogUtils.i(TAG, "iDelAI");
        GSCloudStorage.getInstance().delete(archiveId, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String msg, String code) {
                int ecode = -11001;
                try {
                    ecode = Integer.parseInt(code);
                } catch (Exception ignored) {}
                listener.onFailed(new GSGameSdkError(ecode, msg));
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Same conversion as the delete call: library success passes through, failure becomes
     * GSGameSdkError with the -11001 fallback.
     */
    protected static void internalDownloadArchive(String archiveId, String localFilePath,
                                                   final GSGameSdkCallbackListener listener) {
        LogUtils.i(TAG, "iDA");
        GSCloudStorage.getInstance().download(archiveId, localFilePath, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String msg, String code) {
                int ecode = -11001;
                try {
                    ecode = Integer.parseInt(code);
                } catch (Exception ignored) {}
                listener.onFailed(new GSGameSdkError(ecode, msg));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Passes the library's cloud info Bundle straight to the listener on success.
     */
    protected static void internalFetchArchiveInfo(final GSGameSdkCallbackListener listener) {
        LogUtils.i(TAG, "iFAI");
        GSCloudStorage.getInstance().fetchCloudInfo(new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String msg, String code) {
                int ecode = -11001;
                try {
                    ecode = Integer.parseInt(code);
                } catch (Exception ignored) {}
                try {
                    ecode = Integer.parseInt(code);
                } catch (Exception ignored) {}
                listener.onFailed(new GSGameSdkError(ecode, msg));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reached only from uploadArchive after the gate, forwarding the file path, description, time
     * and slot to the library upload.
     */
    protected static void internalUploadArchive(final String localFilePath, final String localArchiveDesc,
                                                 final long localArchiveTime, String archiveSlot, final GSGameSdkCallbackListener callback) {
        LogUtils.i(TAG, "iUA");
        GSCloudStorage.getInstance().upload(localFilePath,
                localArchiveDesc, localArchiveTime, archiveSlot, new ICallback<Bundle>() {
                    @Override
                    public void onSuccess(Bundle data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(String msg, String code) {
                        int ecode = -11001;
                        try {
                            ecode = Integer.parseInt(code);
                        } catch (Exception ignored) {}
                        callback.onFailed(new GSGameSdkError(ecode, msg));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The caller's onSuccess runs before the manager is opened and receives the gate's empty
     * Bundle, so it signals that the gate passed, not that opening worked.
     */
    public static void openArchiveManager(Activity activity, final String localFilePath,
                                           final String localArchiveDesc, final long localArchiveTime,
                                           final GSGameSdkCallbackListener callback) {
        LogUtils.i(TAG, "oAM");
        checkArchiveInit(activity, new GSGameSdkCallbackListener() {
            @Override
            public void onSuccess(final Bundle bundle) {
                callback.onSuccess(bundle);
                // Runs only after a successful gate, so the manager is never opened for a visitor
                // or a user without credentials.
                GSCloudStorage.getInstance().open(localFilePath, localArchiveDesc, localArchiveTime);
            }

            @Override
            public void onError(GSGameSdkError error) {
                callback.onError(error);
            }

            @Override
            public void onFailed(GSGameSdkError error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * Bypasses the gate and forwards new credentials and extra data to the library as they are.
     */
    public static void resetRegisterInfo(String uid, String token, Map<String, String> ext) {
        GSCloudStorage.getInstance().resetRegisterInfo(uid, token, ext);
    }

    /**
     * Parameters are final because the anonymous gate listener captures them for the later upload
     * call.
     */
    public static void uploadArchive( Activity activity, final String localFilePath,
                                        final String localArchiveDesc, final long localArchiveTime,
                                        final String archiveSlot, final GSGameSdkCallbackListener callback) {
        LogUtils.i(TAG, "uA");
        checkArchiveInit(activity, new GSGameSdkCallbackListener() {
            @Override
            public void onSuccess(final Bundle bundle) {
                internalUploadArchive(localFilePath, localArchiveDesc, localArchiveTime, archiveSlot, callback);
            }

            @Override
            public void onError(GSGameSdkError error) {
                callback.onError(error);
            }

            @Override
            public void onFailed(GSGameSdkError error) {
                callback.onFailed(error);
            }
        });
    }


}
