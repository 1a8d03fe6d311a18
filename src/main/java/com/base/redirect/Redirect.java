/*
 * Launches a navigation described by a RedirectModel and reports the outcome to a
 * RedirectCallback. redirect passes the model to redirectInternal, which validates it and
 * dispatches on redirectType to an in-app router route (3), a web URL opened through a chooser (2)
 * or a scheme URL sent to an optional target package (1). When a target cannot be opened, the
 * model's fallbackModel is tried through redirectInternal again with isBackUp set to true, so a
 * chain of fallbacks is walked in order. When a failing model has no fallback, every failure path
 * except the null-context checks and the type switch's default sends a "redirect_fail" tracking
 * event before calling redirectFailure.
 */
package com.base.redirect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;
import com.base.router.launcher.Router;
import com.base.trackingdata.Track;
import com.base.trackingdata.constants.LogLevel;

import java.util.HashMap;
import java.util.Map;

public class Redirect {
   /**
    * Callback with empty bodies that redirectInternal substitutes for a null callback, so every
    * later step can call the callback without null checks.
    */
   private  RedirectCallback emptyCallback=new RedirectCallback() {
        @Override
        public void redirectFailure(String errorCode, String reason) {

        }
        @Override
        public void onSuccess(boolean isBackUp,RedirectModel model) {
        }
    };

    /**
     * A model passes only if it is non-null, its redirectType lies in 1 to 3 inclusive and its
     * redirectUrl is neither null nor empty; targetPackageName and params are not checked here.
     */
    private boolean checkParam(RedirectModel model) {
        return model != null && model.redirectType >= 1 && model.redirectType <= 3
                && !TextUtils.isEmpty(model.redirectUrl);
    }

    private String formatParam(String url, Map<String, Object> params) {
        String retUrl = url;
        if (params != null && params.size() > 0) {
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    uriBuilder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue())).build();
                }
            }
            retUrl = uriBuilder.build().toString();
        }
        return retUrl;
    }

    /**
     * Lazily created shared instance using double-checked locking; the field is volatile so a
     * thread that skips the lock still sees a fully constructed object.
     */
    private static volatile Redirect INSTANCE=null;
    public static Redirect getInstance( ){
        if (INSTANCE==null){
            synchronized (Redirect.class) {
                if (INSTANCE==null)
                  INSTANCE=new Redirect();
            }
        }
        return INSTANCE;
    }


    /**
     * 根据Scheme协议格式跳转
     * @param context 上下文
     * @param model 跳转实体
     * @param isBackUp 是否进行备选跳转
     * @param callback 跳转结果回调
     */
    private void redirectByScheme(Context context, RedirectModel model, boolean isBackUp, RedirectCallback callback) {
        // A null context fails with PARAM_ERROR at once, without trying the fallback and without a
        // tracking event.
        if (context == null) {
            callback.redirectFailure(RedirectException.PARAM_ERROR.getCode(), RedirectException.PARAM_ERROR.getMessage());
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android rejects the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setData(Uri.parse(formatParam(model.redirectUrl, model.params)));
        // Limits resolution to the target app when targetPackageName is set; when it is null any
        // app that handles the URI may match.
        intent.setPackage(model.targetPackageName);
        // resolveActivity checks that some activity handles the intent before starting it, so an
        // unhandled scheme takes the fallback path here instead of reaching startActivity.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            // Success carries the isBackUp flag the caller passed, true when this model was
            // reached as a fallback, together with the model that actually opened.
            callback.onSuccess(isBackUp,model);
        } else {
            if (model.fallbackModel != null) {
                redirectInternal(context, model.fallbackModel, true, callback);
            } else {
                // The failure event carries isBackup as "1" or "0" and the URL that could not be
                // opened.
                Map<String, String> logParams = new HashMap<>(2);
                logParams.put("isBackup", isBackUp ? "1":"0");
                if (model != null) {
                    logParams.put("redirectUrl", model.redirectUrl);
                }
                Track.getInstance().reportCustomEvent(true,
                        "common_redirect",
                        "redirect_fail",
                        null,
                        LogLevel.normal.getLevel(),
                        logParams);
                callback.redirectFailure(RedirectException.URL_ERROR.getCode(), RedirectException.URL_ERROR.getMessage());
            }
        }
    }


    /**
     * Central step for every model in a chain: it replaces a null callback, validates the model
     * and dispatches by type. Each type handler calls back into this method with the model's
     * fallbackModel and isBackUp true, so the chain is walked one link per call until one opens or
     * a link without a fallback fails.
     */
    private void redirectInternal(Context context, RedirectModel model, boolean isBackUp, RedirectCallback callback) {
        if (callback == null) {
            callback = emptyCallback;
        }
        if (!checkParam(model)) {
            // An invalid model can still be rescued by its fallback; for example a type 0 model
            // whose fallback is a valid type 2 URL goes straight to the web path with isBackUp
            // true.
            if (model != null && model.fallbackModel != null) {
                redirectInternal(context, model.fallbackModel, true, callback);
            } else {
                Map<String, String> logParams = new HashMap<>(2);
                logParams.put("isBackup", isBackUp ? "1":"0");
                if (model != null) {
                    logParams.put("redirectUrl", model.redirectUrl);
                }
                Track.getInstance().reportCustomEvent(true,
                        "common_redirect",
                        "redirect_fail",
                        null,
                        LogLevel.normal.getLevel(),
                        logParams);
                callback.redirectFailure(RedirectException.PARAM_ERROR.getCode(), RedirectException.PARAM_ERROR.getMessage());
            }
            return;
        }
        switch (model.redirectType) {
            case 3://内部跳转
                redirectToInside(context, model, isBackUp, callback);
                break;
            case 2://外部WEB跳转
                redirectToWeb(context, model, isBackUp, callback);
                break;
            case 1://Scheme协议格式跳转
                redirectByScheme(context, model, isBackUp, callback);
                break;
            default:
                callback.redirectFailure(RedirectException.REDIRECT_TYPE_ERROR.getCode(), RedirectException.REDIRECT_TYPE_ERROR.getMessage());
                break;
        }
    }


    /**
     * 跳转到应用内activity页面
     * @param context 上下文
     * @param redirectModel 跳转实体
     * @param fallback 是否进行备选跳转
     * @param redirectCallBack  跳转结果回调
     */
    private void redirectToInside(Context context, RedirectModel redirectModel, boolean fallback, RedirectCallback redirectCallBack) {
        // Final copies let the anonymous NavCallback below reach the arguments.
        final boolean isFallback = fallback;
        final RedirectModel model = redirectModel;
        final RedirectCallback redirectCallback = redirectCallBack;
        Bundle bundle = new Bundle();
        // Params are copied into the Bundle as strings via toString, so the route receives every
        // value as a String whatever its original type; null values and null or empty keys are
        // skipped.
        if (redirectModel.params != null && redirectModel.params.size() > 0) {
            for (Map.Entry<String, Object> entry : redirectModel.params.entrySet()) {
                if (entry.getKey() != null && !TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    bundle.putString(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        try {
            // The router's result arrives through the NavCallback: onArrival reports success and
            // onLost tries the fallback or fails with INSIDE_ERROR.
            Router.getInstance().build(redirectModel.redirectUrl)
                    .with(bundle)
                    .navigation(context, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            redirectCallback.onSuccess(isFallback,model);
                        }

                        @Override
                        public void onLost(Postcard postcard) {
                            if (model.fallbackModel != null) {
                                redirectInternal(context, model.fallbackModel, true, redirectCallback);
                            } else {
                                Map<String, String> logParams = new HashMap<>(2);
                                logParams.put("isBackup", isFallback ? "1":"0");
                                if (model != null) {
                                    logParams.put("redirectUrl", model.redirectUrl);
                                }
                                Track.getInstance().reportCustomEvent(true,
                                        "common_redirect",
                                        "redirect_fail",
                                        null,
                                        LogLevel.normal.getLevel(),
                                        logParams);
                                redirectCallback.redirectFailure(RedirectException.INSIDE_ERROR.getCode(), RedirectException.INSIDE_ERROR.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while building or starting the navigation is handled like a lost
            // route, except that the failure reports REDIRECT_TYPE_ERROR's code with the
            // exception's own message.
            if (redirectModel.fallbackModel != null) {
                redirectInternal(context, redirectModel.fallbackModel, true, redirectCallback);
            } else {
                Map<String, String> logParams = new HashMap<>(2);
                logParams.put("isBackup", isFallback ? "1":"0");
                if (redirectModel != null) {
                    logParams.put("redirectUrl", redirectModel.redirectUrl);
                }
                Track.getInstance().reportCustomEvent(true,
                        "common_redirect",
                        "redirect_fail",
                        null,
                        LogLevel.normal.getLevel(),
                        logParams);
                redirectCallback.redirectFailure(RedirectException.REDIRECT_TYPE_ERROR.getCode(), e.getMessage());
            }
        }
    }


    /**
     * 根据h5 url 地址跳转
     * @param context 上下文
     * @param model 跳转实体
     * @param isBackUp 是否进行备选跳转
     * @param callback 跳转结果回调
     */
    private void redirectToWeb(Context context, RedirectModel model, boolean isBackUp, RedirectCallback callback) {
        // As in the scheme path, a null context fails with PARAM_ERROR without fallback or
        // tracking.
        if (context == null) {
            callback.redirectFailure(RedirectException.PARAM_ERROR.getCode(), RedirectException.PARAM_ERROR.getMessage());
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // No package is set here, so any app that handles the URL can be offered.
        intent.setData(Uri.parse(formatParam(model.redirectUrl, model.params)));
        try {
            // The chooser itself always resolves, so check the wrapped intent before starting it.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                throw new ActivityNotFoundException();
            }
            Intent choose = Intent.createChooser(intent, "Please choose");
            // The chooser is the intent actually started, so it needs its own
            // FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
            if (!(context instanceof Activity)) {
                choose.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(choose);
            // Success is reported once the chooser is started, before the user has picked an app.
            callback.onSuccess(isBackUp,model);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException, thrown by the check above or by startActivity, leads to
            // the fallback or to URL_ERROR.
            if (model.fallbackModel != null) {
                redirectInternal(context, model.fallbackModel, true, callback);
            } else {
                Map<String, String> logParams = new HashMap<>(2);
                logParams.put("isBackup", isBackUp ? "1":"0");
                if (model != null) {
                    logParams.put("redirectUrl", model.redirectUrl);
                }
                Track.getInstance().reportCustomEvent(true,
                        "common_redirect",
                        "redirect_fail",
                        null,
                        LogLevel.normal.getLevel(),
                        logParams);
                callback.redirectFailure(RedirectException.URL_ERROR.getCode(), RedirectException.URL_ERROR.getMessage());
            }
        }
    }

    /**
     * The build overloads only create a RedirectModel; nothing is opened until redirect or the
     * model's navigation is called.
     */
    public RedirectModel build(int redirectType, String redirectUrl) {
        return build(redirectType, redirectUrl, null);
    }

    public RedirectModel build(int redirectType, String redirectUrl, Map<String, Object> params) {
        return new RedirectModel(redirectType, redirectUrl, params);
    }

    public RedirectModel build(int redirectType, String redirectUrl, Map<String, Object> params, String targetPackageName) {
        return new RedirectModel(redirectType, redirectUrl, params, targetPackageName);
    }
    /**
     * Public entry point; the first model in a chain is always tried with isBackUp false.
     */
    public void redirect(Context context , RedirectModel model,RedirectCallback callback){
        redirectInternal(context,model,false,callback);
    }

}
