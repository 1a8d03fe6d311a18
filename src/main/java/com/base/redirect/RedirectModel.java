/*
 * Describes one navigation target plus an optional fallback to try when it cannot be opened, with
 * fluent setters that return the same model and navigation methods that hand it to the shared
 * Redirect instance. Params start as an empty map that is only added to, so maps passed in are
 * copied rather than kept.
 */
package com.base.redirect;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 跳转实体
 */
public class RedirectModel implements Serializable {
     /**
     * 跳转类型
     */
    public int redirectType;
    /**
     * 跳转URL地址
     */
    public String redirectUrl;
    /**
     * 目标App包名
     */
    public String targetPackageName;
    /**
     * 跳转页面携带参数
     */
    public Map<String, Object> params = new HashMap<String, Object>(3);
    /**
     * 备选跳转实体
     */
    public RedirectModel fallbackModel;

    public RedirectModel() {

    }

    public RedirectModel(int type, String url) {
        this(type, url, null);
    }

    public RedirectModel(int type, String url, Map<String, Object> params) {
        this(type, url, params, null);
    }

    public RedirectModel(int type, String url, Map<String, Object> params, String targetPackageName) {
        this(type, url, params, targetPackageName, null);
    }

    /**
     * Copies the given params into this model's own map, so later changes to the caller's map do
     * not reach the model.
     */
    public RedirectModel(int type, String url, Map<String, Object> params, String targetPackageName, RedirectModel fallbackModel) {
        this.redirectType = type;
        this.redirectUrl = url;
        if (params != null) {
            this.params.putAll(params);
        }
        this.targetPackageName = targetPackageName;
        this.fallbackModel = fallbackModel;
    }

    /**
     * Replaces any existing fallback with a new one and returns this model, not the fallback, so
     * calling it again overwrites rather than extends the chain; deeper chains need the
     * constructor or the fallbackModel field.
     */
    public RedirectModel fallback(int type, String url, Map<String, Object> params, String targetPackageName) {
        this.fallbackModel = new RedirectModel(type, url, params);
        this.fallbackModel.targetPackageName = targetPackageName;
        return this;
    }
    /**
     * Without a context the scheme and web types fail with PARAM_ERROR.
     */
    public void navigation() {
        this.navigation(null, null);
    }


    public void navigation(Context context) {
        this.navigation(context, null);
    }

    public void navigation(final Context context, final RedirectCallback callback) {
        Redirect.getInstance().redirect(context,this,callback);
    }
    public RedirectModel targetPackageName(String targetPackageName) {
        this.targetPackageName = targetPackageName;
        return this;
    }

    /**
     * withInt and withString store raw values; Redirect later turns them into text and skips null
     * values and null or empty keys.
     */
    public RedirectModel withInt(String key, int value) {
        params.put(key, value);
        return this;
    }


    public RedirectModel withMap(Map<String, Object> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public RedirectModel withString(String key, String value) {
        params.put(key, value);
        return this;
    }
}
