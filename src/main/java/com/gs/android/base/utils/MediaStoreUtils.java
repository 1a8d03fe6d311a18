/*
 * Saves, reads and deletes text files in the shared Documents/<app name>/ folder through
 * MediaStore on Android 11 (API 30) and later. On older versions every method returns immediately.
 * Read and delete query MediaStore.Files for rows whose RELATIVE_PATH equals that folder, then
 * match DISPLAY_NAME in Java and take the first match. Save always inserts a new row and never
 * checks for an existing file with the same name.
 */
package com.gs.android.base.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * MediaStore的读写工具类
 */
public class MediaStoreUtils {

    /**
     * 从MediaStore中删除指定的文件
     *
     * @param context  context
     * @param fileName 文件名
     */
    public static void deleteDataFromMediaStore(Context context, String fileName) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            //android11以下直接返回
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        try {
            Uri uri = null;
            Uri externalUri = MediaStore.Files.getContentUri("external");
            //tip: 因为我们第一次写入是放在公共目录的下面的,所以才继续在这个目录下面查询, 可能查询不到
            String selection = MediaStore.MediaColumns.RELATIVE_PATH + "=?";
            // This must equal the RELATIVE_PATH written by saveDataToMediaStore, including the
            // trailing slash; otherwise the query finds nothing.
            String path = Environment.DIRECTORY_DOCUMENTS + "/" + PackageUtils.getAppName(context) + "/";
            String[] selectionArgs = {path};
            // A null projection returns all columns, which covers the DISPLAY_NAME and _ID read
            // below.
            Cursor cursor = context.getContentResolver().query(externalUri, null, selection, selectionArgs, null);
            if (null == cursor) return;
            if (cursor.getCount() == 0) {
                cursor.close();
                return;
            }

            // 查找文件名匹配的那条数据
            while (cursor.moveToNext()) {
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                // The match is exact and case-sensitive, and the first matching row wins.
                if (displayName.equals(fileName)) {
                    // Builds the row's URI from the external Files collection and its _ID.
                    uri = ContentUris.withAppendedId(externalUri, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                    break;
                }
            }

            if (uri != null) {
                // If no row matches, nothing is deleted and no error is raised.
                context.getContentResolver().delete(uri, null, null);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取MediaStore中的数据
     *
     * @param context  context
     * @param fileName 文件名
     * @return 文件内容
     */
    public static String readDataFromMediaStore(Context context, String fileName) {
        // Returns "" for a null context but null for an old SDK, an empty name, no matching file
        // or an exception, so callers must handle both.
        if (context == null) {
            return "";
        }
        //android11以下直接返回
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }

        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        try {

            Uri uri = null;
            Uri externalUri = MediaStore.Files.getContentUri("external");
            //tip: 因为我们第一次写入是放在公共目录的下面的,所以才继续在这个目录下面查询, 可能查询不到
            String selection = MediaStore.MediaColumns.RELATIVE_PATH + "=?";
            String path = Environment.DIRECTORY_DOCUMENTS + "/" + PackageUtils.getAppName(context) + "/";
            String[] selectionArgs = {path};
            Cursor cursor = context.getContentResolver().query(externalUri, null, selection, selectionArgs, null);
            if (null == cursor) return null;
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }

            // 查找文件名匹配的那条数据
            while (cursor.moveToNext()) {
                String display_name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                if (display_name.equals(fileName)) {
                    uri = ContentUris.withAppendedId(externalUri, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                    break;
                }
            }
            if (null == uri) {
                cursor.close();
                return null;
            }

            // 读取Uri中的数据
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            // 必须初始化缓存数组的长度（length），要读取的内容长度取决于你文件的大小
            byte[] buffer = new byte[inputStream.available()];
            // 将数据读入缓存数组
            inputStream.read(buffer);
            // 关闭管道
            inputStream.close();
            cursor.close();
            // Android's default charset is UTF-8, which matches the plain getBytes() used when
            // saving.
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将数据写入到系统MediaStore中的Documents
     *
     * @param context  context
     * @param fileName 文件名
     * @param fileContent 文件内容
     * @return 是否保存成功
     */
    public static boolean saveDataToMediaStore(Context context, String fileName, String fileContent) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            //android11以下直接返回
            return false;
        }

        // Empty content is refused, so this method never writes an empty file.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileContent)) {
            return false;
        }

        if (context == null) {
            return false;
        }

        try {
            ContentValues contentValues = new ContentValues();
            // 设置文件名
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            // 设置文件类型
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "file/*");
            //公共下面的Documents目录
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + PackageUtils.getAppName(context) + "/");
            ContentResolver cr = context.getContentResolver();
            // Each call adds a new row; nothing here updates an earlier file of the same name.
            // Call deleteDataFromMediaStore first to replace one.
            Uri uri = cr.insert(MediaStore.Files.getContentUri("external"), contentValues);
            // 打开输出流
            OutputStream inputStream = context.getContentResolver().openOutputStream(uri);
            // 写入数据并关闭管道
            inputStream.write(fileContent.getBytes());
            inputStream.close();
            // Returns true only after both the write and close succeed. Any exception during
            // insert, open or write leads to false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
