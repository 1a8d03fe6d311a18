/*
 * Process-wide holder of the signed-in User, stored as JSON under the user key in the login store
 * and cached in memory. getUser parses the stored JSON on first use and then returns the cached
 * object. saveUser drops the cache so the next getUser re-reads what was stored.
 */
package com.gs.android.base.model;

import android.content.Context;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.db.DBUtils;
import com.gs.android.base.utils.JsonUtils;

/**
 * 用户model
 * 使用单例模式
 */
public class UserModel extends Model {
    public static final String ACTION = "login";
    public static final String KEY = "user";
    private static volatile User currentUser;
    private static volatile UserModel userModel;

    public static UserModel getInstance() {
        if (userModel == null) {
            synchronized (UserModel.class) {
                if (userModel == null) {
                    userModel = new UserModel(GameModel.getApplicationContext());
                }
            }
        }
        return userModel;
    }

    private UserModel(Context context) {
        super(context, ACTION, false);
    }

    public synchronized void clearUser() {
        currentUser = null;
        this.put(KEY, null);
    }

    /**
     * Unlike clearUser, this leaves the in-memory user in place, so getUser keeps returning it
     * until the cache is cleared.
     */
    public void clearUserSp() {
        this.put(KEY, null);
    }

    public synchronized User getUser() {
        if (currentUser != null) {
            return currentUser;
        }
        try {
            currentUser = JsonUtils.fromJson(this.get(KEY), User.class);
        } catch (Throwable ignored) {

        }
        return currentUser;
    }

    public synchronized void saveUser(User user) {
        currentUser = null;
        // The cache is cleared even when a user lacking uid or accessKey is rejected, so the next
        // getUser returns the previously stored user.
        if (user != null && user.getUid() != null && user.getAccessKey() != null) {
            this.put(KEY, JsonUtils.toJson(user));
            DBUtils.getInstance().insert(user.getUid(), user);
        }
    }
}
