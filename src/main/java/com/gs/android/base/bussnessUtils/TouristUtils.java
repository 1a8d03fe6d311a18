/*
 * Stores, recovers and deletes a guest account's access key. Saving always writes to preferences
 * through SimpleDataModel and, when the SDK config's tourist-save switch is on, also queues a copy
 * to shared storage on a pool thread. Recovery reads preferences first and falls back to shared
 * storage only when that copy is empty and the switch is on. On Android 11 and later the shared
 * copy is a MediaStore entry whose generated name is kept in GameSpUtils under
 * KEY_MEDIA_FILE_NAME. Earlier versions use the fixed file tourist_<gameId>.data in the public
 * Downloads folder, guarded by permission and mount checks.
 */
package com.gs.android.base.bussnessUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.MediaStoreUtils;
import com.gs.android.base.widget.BaseTouristCacheLoginActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description：游客账号存储接口
 */
public class TouristUtils {
    private String TAG = getClass().getSimpleName();

    /**
     * 保存游客账户至 SharedPreference
     *
     * @param context
     * @param accessKey
     */
    private void saveAccessKeyToSP(final Context context, final String accessKey) {
        SimpleDataModel listernDataModel = new SimpleDataModel(context);
        // There is no empty check here, so an empty key clears the stored token, the same way
        // deleteAccessKeyFromSP does.
        listernDataModel.putTouristToken(accessKey);
        LogUtils.d(TAG, "save_sp_tourist_access_key_success");
    }

    /**
     * Preference key holding the name of the latest MediaStore entry, so that reads and deletes on
     * Android 11 and later find the entry written by the last successful save.
     */
    public final static String KEY_MEDIA_FILE_NAME = "media_file_name";

    /**
     * 保存游客账户至 SDCard
     *
     * @param context
     * @param accessKey
     */
    private void saveAccessKeyToSDCard(final Context context,
                                       final String gameId, final String accessKey) {
        // The work runs on the pool so file and MediaStore I/O stays off the caller's thread. The
        // caller gets no result or completion signal.
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // An empty key writes nothing and leaves any earlier shared copy in place.
                if (TextUtils.isEmpty(accessKey)) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The previously recorded entry is deleted first, so each save leaves one
                    // recorded entry. For example, gameId 1001 gives Guest_1001_ followed by the
                    // current time, with underscores in place of colons, and then the guest file
                    // extension.
                    MediaStoreUtils.deleteDataFromMediaStore(SDKLoader.applicationContext, GameSpUtils.getInstance().getString(KEY_MEDIA_FILE_NAME));
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
                    String fileName = "Guest_" + gameId + "_" + format.format(new Date()) +BaseTouristCacheLoginActivity.GUEST_FILE_EXTENSION;
                    if (MediaStoreUtils.saveDataToMediaStore(SDKLoader.applicationContext, fileName, accessKey)){
                        GameSpUtils.getInstance().putString(KEY_MEDIA_FILE_NAME, fileName);
                    } else {
                        // The old entry is already gone at this point, so the stale name is
                        // dropped and later reads and deletes do not look for it.
                        GameSpUtils.getInstance().remove(KEY_MEDIA_FILE_NAME);
                    }
                } else {
                    // 判断是否具有写SD卡的权限
                    boolean sdCardWritePermission = context.checkPermission(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;

                    // Without write permission nothing is written and the caller is not told; only
                    // a debug line is logged.
                    if (!sdCardWritePermission) {
                        LogUtils.d(TAG, "save_sd_access_key_sdcard_permission");
                        return;
                    }
                    // Get Sdcard state
                    String sdStatus = Environment.getExternalStorageState();
                    if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                        LogUtils.d(TAG, "save_sd_access_key_media_unmounted");
                        return;
                    }
                    // Get root path
                    String rootPath = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .getAbsolutePath();
                    // Get Filename
                    String fileName = "tourist_" + gameId + ".data";
                    // The name depends only on gameId, so each save overwrites the previous key
                    // for that game.
                    File file = new File(rootPath, fileName);
                    try {
                        // try-with-resources closes the stream even if the write throws. The key
                        // is written in the platform default charset with no line terminator, so
                        // readLine in getAccessKeyFromSDCard returns it whole.
                        try (FileOutputStream outputStream = new FileOutputStream(file)) {
                            outputStream.write(accessKey.getBytes());
                        }
                        LogUtils.d(TAG, "save_sd_tourist_access_key_success");
                    } catch (Exception e) {
                        LogUtils.d(TAG, "save_sd_tourist_access_key_failed");
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 从 SharedPreference 中获取游客账户
     *
     * @param context
     * @return
     */
    private String getAccessKeyFromSP(final Context context) {
        SimpleDataModel simpleDataModel = new SimpleDataModel(context);
        return simpleDataModel.getTouristToken();
    }

    /**
     * Receives the recovered key, or null when nothing could be read. It is called on the caller's
     * thread when preferences hold a key or the switch is off, and on a pool thread when shared
     * storage is read, so UI work inside it needs its own thread switch.
     */
    public interface TouristRecoverListener {
        void onRecoverFinish(String accessKey);
    }

    /**
     * 从 SDCard 中获取游客账户
     *
     * @param context
     * @param gameId
     */
    private void getAccessKeyFromSDCard(final Context context, final String gameId, final TouristRecoverListener touristRecoverListener) {
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // With no listener there is nowhere to deliver a result, so the read is skipped
                // entirely.
                if (touristRecoverListener == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The name comes from the last successful save. Whatever the MediaStore read
                    // returns is passed to the listener as is, without an empty check.
                    String fileName = GameSpUtils.getInstance().getString(KEY_MEDIA_FILE_NAME);
                    String accessKey = MediaStoreUtils.readDataFromMediaStore(SDKLoader.applicationContext, fileName);
                    touristRecoverListener.onRecoverFinish(accessKey);
                } else {
                    // 判断是否具有读 SD 卡的权限
                    boolean sdCardWritePermission = context.checkPermission(
                            android.Manifest.permission.READ_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;

                    // Failure branches report null instead of returning silently, so the caller
                    // still gets an answer.
                    if (!sdCardWritePermission) {
                        LogUtils.d(TAG, "read_sd_access_key_no_read_sdcard_permission");
                        touristRecoverListener.onRecoverFinish(null);
                        return;
                    }

                    // Get Sdcard state
                    String sdStatus = Environment.getExternalStorageState();
                    if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                        LogUtils.d(TAG, "read_sd_access_key_media_unmounted");
                        touristRecoverListener.onRecoverFinish(null);
                        return;
                    }
                    // Get root path
                    String rootPath = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .getAbsolutePath();
                    // Get Filename
                    String fileName = "tourist_" + gameId
                            + ".data";
                    File file = new File(rootPath, fileName);
                    // A missing file is reported as null, the same as any other failed recovery.
                    if (!file.exists()) {
                        LogUtils.d(TAG, "sd_access_key_file_not_exists");
                        touristRecoverListener.onRecoverFinish(null);
                        return;
                    }
                    try {
                        /*
                         * 读取文件流中的游客账户
                         */
                        String accessKey;
                        try (BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(new FileInputStream(file)))) {
                            // Only the first line is read. Because the writer adds no newline,
                            // that line is the whole key; an empty file yields null.
                            accessKey = bufferedReader.readLine();
                        }
                        LogUtils.d(TAG, "read_sd_tourist_access_key_success");
                        touristRecoverListener.onRecoverFinish(accessKey);
                    } catch (Exception e) {
                        LogUtils.d(TAG, "read_sd_tourist_access_key_failed");
                        touristRecoverListener.onRecoverFinish(null);
                    }
                }
            }
        });
    }

    /**
     * 保存游客账户至本地
     *
     * @param context
     * @param accessKey
     */
    public void saveTouristAccessKey(final Context context, final String gameId, final String accessKey) {
        // Preferences are written synchronously before the shared-storage write is queued, so a
        // recovery right after saving already finds the key in preferences.
        saveAccessKeyToSP(context, accessKey);
        // A null sdkConfig counts as switch off, and then only the preferences copy is kept.
        if (GameModel.sdkConfig != null
                && GameModel.sdkConfig.getConfigTouristSaveSwitch()) {
            saveAccessKeyToSDCard(context, gameId, accessKey);
        }
    }

    /**
     * 获取本地缓存的游客账户
     *
     * @param context
     */
    public void getCachedTouristAccessKey(final Context context, final String gameId,
                                          final TouristRecoverListener touristRecoverListener) {
        // 读取SP中记录的游客账户
        String spAccessKey = getAccessKeyFromSP(context);
        // A non-empty preferences value wins and shared storage is not consulted, so an older
        // shared copy cannot override it.
        if (!TextUtils.isEmpty(spAccessKey)) {
            LogUtils.d(TAG, "get_sp_tourist_access_key_success");
            touristRecoverListener.onRecoverFinish(spAccessKey);
        } else {
            LogUtils.d(TAG, "get_sp_tourist_access_key_failed");
            // SP中游客账户信息为空时，获取SDCard内游客账户
            if (GameModel.sdkConfig != null
                    && GameModel.sdkConfig.getConfigTouristSaveSwitch()) {
                // This fallback is asynchronous; the listener is called later from a pool thread.
                getAccessKeyFromSDCard(context, gameId, touristRecoverListener);
            } else {
                // With no config or the switch off, null is reported immediately on the caller's
                // thread.
                touristRecoverListener.onRecoverFinish(null);
            }
        }
    }

    /**
     * 删除 SharedPreference
     *
     * @param context
     */
    private void deleteAccessKeyFromSP(final Context context) {
        SimpleDataModel listernDataModel = new SimpleDataModel(context);
        // An empty string stands for deletion; getCachedTouristAccessKey treats an empty value as
        // absent.
        listernDataModel.putTouristToken("");
        LogUtils.d(TAG, "delete_sp_tourist_access_key_success");
    }

    /**
     * 删除 SDCard 中的游客账户记录
     *
     * @param context
     * @param gameId
     */
    private void deleteTouristFromSDCard(final Context context,
                                         final String gameId) {
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Unlike saving and reading, deletion does not check the tourist-save switch, so
                // any shared copy is removed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    String fileName = GameSpUtils.getInstance().getString(KEY_MEDIA_FILE_NAME);
                    MediaStoreUtils.deleteDataFromMediaStore(SDKLoader.applicationContext, fileName);
                    // The stored name is removed after the delete so later reads do not look for
                    // an entry that no longer exists.
                    GameSpUtils.getInstance().remove(KEY_MEDIA_FILE_NAME);
                } else {
                    // 判断是否具有写SD卡的权限
                    boolean sdCardWritePermission = context.checkPermission(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;

                    if (!sdCardWritePermission) {
                        LogUtils.d(TAG, "delete_sd_access_key_sdcard_permission");
                        return;
                    }
                    // Get Sdcard state
                    String sdStatus = Environment.getExternalStorageState();
                    if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                        LogUtils.d(TAG, "delete_sd_access_key_media_unmounted");
                        return;
                    }
                    // Get root path
                    String rootPath = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .getAbsolutePath();
                    // Get Filename
                    String fileName = "tourist_" + gameId
                            + ".data";
                    File file = new File(rootPath, fileName);
                    try {
                        // File.delete reports a missing file by returning false rather than
                        // throwing, so the catch covers only exceptions such as a security error.
                        file.delete();
                        LogUtils.d(TAG, "delete_sd_tourist_access_key_success");
                    } catch (Exception e) {
                        LogUtils.d(TAG, "delete_sd_tourist_access_key_failed");
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 删除本地的游客账户
     *
     * @param context
     * @param gameId
     */
    public void deleteCachedTouristAccessKey(final Context context,
                                             final String gameId) {
        /*
         * 静默登录时无需回收保存的游客账号
         */
        if (GameModel.isSilentLogin()){
            // Returning here skips both the preferences clear and the queued shared-storage
            // delete.
            return;
        }
        // Preferences are cleared at once while the shared-storage delete is only queued. Until
        // that task runs, a recovery call can still fall back to the shared copy.
        deleteAccessKeyFromSP(context);
        deleteTouristFromSDCard(context, gameId);
    }

}
