/*
 * Supplies a per-device identifier for guest mode, cached in memory and in a private
 * SharedPreferences file whose name is stored Base64-encoded. getKey tries, in order, the
 * in-memory value, the stored value, the system Android ID and a random UUID. It persists
 * whichever of the last two it picks, so later calls and restarts return the same key until
 * removeKey clears it. Obtain instances through getsInstance; the no-argument constructor leaves
 * the context and preferences null.
 */
package com.gs.android.base.bussnessUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.util.UUID;

/**
 * 游客模式唯一性校验码获取工具
 */
public class KeyUtils {
    public static final String KEY_STORE = "YmlsaV9rZXk=";
    public SharedPreferences keyPreferences;
    public static final String SECURE_KEY = "secure_key";
    private String key;
    private Context mContext;
    private static volatile KeyUtils sInstance;

    public KeyUtils() {

    }

    public KeyUtils(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
        keyPreferences = mContext.getSharedPreferences(new String(Base64.decode(KEY_STORE, Base64.DEFAULT)), Context.MODE_PRIVATE);
    }

    /**
     * 获取单例对象
     */
    public static KeyUtils getsInstance(Context context) {
        // Double-checked locking on the volatile field creates exactly one instance. The Context
        // passed on any later call is ignored.
        if (sInstance == null) {
            synchronized (KeyUtils.class) {
                if (sInstance == null) {
                    sInstance = new KeyUtils(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取安卓内置id
     *
     * @return
     */
    public String getAndroidId() {
        try {
            return Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 多种方式 获取唯一标识符，内存->sp->内置id->随机生成，任何一种获得了就不再进行下一步
     *
     * @return
     */
    public String getKey() {

        // 从内存中获取
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        // 从sp存储获取
        key = getKeyFromSp();
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        // 从安卓内置默认id获取
        key = getAndroidId();
        if (!TextUtils.isEmpty(key)) {
            // Saving the Android ID means the next process start finds it in preferences instead
            // of querying the system again.
            reSaveKey(key);//重新更新到内存和sp
            return key;
        }
        // 保存好的key失败了，就产生随机数作为key返回
        key = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(key)) {
            // Persisted so the random key survives restarts; only removeKey or clearing app data
            // replaces it with a new one.
            reSaveKey(key);//重新更新到内存和sp
            return key;
        }

        return null;
    }


    /**
     * 从sp中获取key
     *
     * @return
     */
    public String getKeyFromSp() {
        // Returns an empty string rather than null when preferences are missing; getKey treats
        // both the same as having no stored key.
        if (keyPreferences == null) {
            return "";
        }
        return keyPreferences.getString(SECURE_KEY, "");
    }

    /**
     * 更新内存和sp
     */
    public void reSaveKey(String keyValue) {
        // Writes only to preferences. getKey has already set the in-memory field before calling
        // this, and apply saves asynchronously.
        if (keyPreferences == null) {
            return;
        }
        keyPreferences.edit().putString(SECURE_KEY, keyValue).apply();
    }

    /**
     * 删除存储的唯一id
     */
    public void removeKey() {
        if (keyPreferences == null){
            return;
        }
        // Clearing the memory copy as well makes the next getKey go back through preferences and
        // the Android ID.
        key = "";
        keyPreferences.edit().remove(SECURE_KEY).apply();
    }
}
