package com.base.trackingdata.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The events waiting for upload, one row per BaseBean, in the order they were stored.
 */
public class DbDataHelper {
    private static final String DB_NAME = "base_track.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "track_event";
    private static final String[] COLUMNS = {"id", "logid", "trackDetail", "eventId", "pageName", "logType", "user_id",
            "deviceInfo", "logLevel", "trace_id", "server_id", "game_id", "sdk_ver", "app_id", "model_name",
            "is_focus", "trackSn", "logTime"};

    private static DbDataHelper instance;
    private OpenHelper helper;

    public static synchronized DbDataHelper getInstance() {
        if (instance == null) {
            instance = new DbDataHelper();
        }
        return instance;
    }

    private synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new OpenHelper(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * Stores the bean and drops the oldest rows beyond maxCount. Returns the row id, -1 on failure.
     */
    public synchronized long insert(Context context, BaseBean bean, int maxCount) {
        SQLiteDatabase db = db(context);
        ContentValues values = new ContentValues();
        values.put("logid", bean.logid);
        values.put("trackDetail", bean.trackDetail);
        values.put("eventId", bean.eventId);
        values.put("pageName", bean.pageName);
        values.put("logType", bean.logType);
        values.put("user_id", bean.user_id);
        values.put("deviceInfo", bean.deviceInfo);
        values.put("logLevel", bean.logLevel);
        values.put("trace_id", bean.trace_id);
        values.put("server_id", bean.server_id);
        values.put("game_id", bean.game_id);
        values.put("sdk_ver", bean.sdk_ver);
        values.put("app_id", bean.app_id);
        values.put("model_name", bean.model_name);
        values.put("is_focus", bean.is_focus ? 1 : 0);
        values.put("trackSn", bean.trackSn);
        values.put("logTime", bean.logTime);
        long id = db.insert(TABLE, null, values);
        db.execSQL("DELETE FROM " + TABLE + " WHERE id NOT IN (SELECT id FROM " + TABLE + " ORDER BY id DESC LIMIT ?)",
                new Object[]{maxCount});
        return id;
    }

    public synchronized long count(Context context) {
        return DatabaseUtils.queryNumEntries(db(context), TABLE);
    }

    /**
     * The oldest beans first, at most limit of them.
     */
    public synchronized List<BaseBean> queryBeans(Context context, int limit) {
        List<BaseBean> beans = new ArrayList<>();
        Cursor cursor = db(context).query(TABLE, COLUMNS, null, null, null, null, "id ASC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                beans.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return beans;
    }

    /**
     * The last bean stored for the page, or null when there is none.
     */
    public synchronized BaseBean queryLatestBean(Context context, String pageName) {
        Cursor cursor = db(context).query(TABLE, COLUMNS, "pageName = ?", new String[]{pageName}, null, null, "id DESC", "1");
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized void delete(Context context, List<BaseBean> beans) {
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            for (BaseBean bean : beans) {
                db.delete(TABLE, "id = ?", new String[]{String.valueOf(bean.id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static BaseBean read(Cursor cursor) {
        BaseBean bean = new BaseBean();
        bean.id = cursor.getLong(0);
        bean.logid = cursor.getString(1);
        bean.trackDetail = cursor.getString(2);
        bean.eventId = cursor.getString(3);
        bean.pageName = cursor.getString(4);
        bean.logType = cursor.getString(5);
        bean.user_id = cursor.getString(6);
        bean.deviceInfo = cursor.getString(7);
        bean.logLevel = cursor.getString(8);
        bean.trace_id = cursor.getString(9);
        bean.server_id = cursor.getString(10);
        bean.game_id = cursor.getString(11);
        bean.sdk_ver = cursor.getString(12);
        bean.app_id = cursor.getString(13);
        bean.model_name = cursor.getString(14);
        bean.is_focus = cursor.getInt(15) == 1;
        bean.trackSn = cursor.getInt(16);
        bean.logTime = cursor.getLong(17);
        bean.isWrite = true;
        return bean;
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, logid TEXT, trackDetail TEXT,"
                    + " eventId TEXT, pageName TEXT, logType TEXT, user_id TEXT, deviceInfo TEXT, logLevel TEXT,"
                    + " trace_id TEXT, server_id TEXT, game_id TEXT, sdk_ver TEXT, app_id TEXT, model_name TEXT,"
                    + " is_focus INTEGER, trackSn INTEGER, logTime INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
