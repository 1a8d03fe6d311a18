package com.gs.android.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.base.database.DatabaseManager;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Login records: one row per account that logged in on this device, kept across logouts so the
 * record screen can offer them again. Rows are listed most recent login first.
 */
public class DBUtils {

    private static final String DB_NAME = "gs_login_record.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "login_record";
    private static final String COLUMN_UID = "uid";
    private static final String COLUMN_USER = "user";
    private static final String COLUMN_UPDATE_TIME = "update_time";

    private static volatile DBUtils instance;

    private final DatabaseManager manager;

    /**
     * Opens the store on the application context that GameModel holds, so GameModel must be
     * initialized first.
     */
    public static DBUtils getInstance() {
        if (instance == null) {
            synchronized (DBUtils.class) {
                if (instance == null) {
                    instance = new DBUtils(GameModel.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private DBUtils(Context context) {
        manager = DatabaseManager.getInstance(new RecordOpenHelper(context.getApplicationContext()));
    }

    /**
     * Stores the user under its uid. A second login of the same uid replaces the row and moves it
     * to the front.
     */
    public void insert(String uid, User user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_UID, uid);
        values.put(COLUMN_USER, JsonUtils.toJson(user));
        values.put(COLUMN_UPDATE_TIME, System.currentTimeMillis());
        manager.replace(TABLE, null, values);
    }

    /**
     * Most recent first; rows written in the same millisecond keep their insert order, newest
     * first. Each user's login time is the time of its last login here, in milliseconds. Rows
     * whose stored user cannot be read are left out. The list is a new, mutable one.
     */
    public List<User> queryAll() {
        List<ContentValues> rows = manager.query(false, TABLE, new String[]{COLUMN_UID, COLUMN_USER, COLUMN_UPDATE_TIME}, null, null,
                null, null, COLUMN_UPDATE_TIME + " DESC, rowid DESC", null);
        List<User> users = new ArrayList<>();
        for (ContentValues row : rows) {
            User user = null;
            try {
                user = JsonUtils.fromJson(row.getAsString(COLUMN_USER), User.class);
            } catch (Exception ignored) {
            }
            if (user != null) {
                user.setUid(row.getAsString(COLUMN_UID));
                user.setLoginTime(row.getAsString(COLUMN_UPDATE_TIME));
                users.add(user);
            }
        }
        return users;
    }

    public int queryCount() {
        return manager.queryCount(TABLE);
    }

    public void deleteUserByUid(String uid) {
        if (uid == null) {
            return;
        }
        manager.delete(TABLE, COLUMN_UID + "=?", new String[]{uid});
    }

    private static class RecordOpenHelper extends SQLiteOpenHelper {

        RecordOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMN_UID + " TEXT PRIMARY KEY, "
                    + COLUMN_USER + " TEXT, " + COLUMN_UPDATE_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
