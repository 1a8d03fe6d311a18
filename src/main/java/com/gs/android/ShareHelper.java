/*
 * Shares text or images to Facebook or Twitter and reports each outcome to the game and to
 * tracking. init reads the platform keys from string resources into static fields and initialises
 * each share library. Each share method checks those fields first and returns after only a debug
 * log when they are empty, so init must run before a share can start. A share records a click
 * event and hands the content to the platform singleton. Its listener then turns the result into a
 * localized message, a GSCallbackHelper callback and two tracking events.
 */
package com.gs.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.base.facebook.FaceBookShare;
import com.base.facebook.IShare;
import com.base.twitter.TwitterShare;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

// Share callbacks: platform 0 = Facebook, 1 = Twitter; failure state 1 = cancel, 2 = error.
public class ShareHelper {
    private static String TAG = "ShareHelper";
    /**
     * Written only by init; an empty or null value makes the matching share methods stop before
     * any tracking or platform call.
     */
    private static String facebookAppId, twitterAppKey, twitterConsumerSecret;
    private static final int IMAGE_PERMISSION_CODE = 10086;
    private static final int SD_CARD_PERMISSION_CODE = 10087;

    /**
     * Shares plain text to Facebook, tagged with tracking code "7" in both the click event and
     * shareResult, and with operations type "1". In shareResult, 1 means success, 2 error and 3
     * cancel, so a cancel becomes failure state 1 for the game but status 3 for tracking.
     */
    public static void facebookShare(final Activity activity, String text) {
        // Empty when init never ran, when facebook_app_id resolved to an empty string, or when
        // init threw before assigning it.
        if (TextUtils.isEmpty(facebookAppId)) {
            LogUtils.d(TAG, "facebook share can not start,because facebook app id is null");
            return;
        }
        LogUtils.d(TAG, "fb_share_start");
        Map<String, String> map = new HashMap<>();
        map.put("type", "7");
        TrackDataApi.clickEvent("share", "share", map);
        // The activity is captured final so the listener can load localized strings from it
        // whenever the platform reports the result.
        FaceBookShare.getInstance().shareToFaceBook(activity, text, new IShare() {
            @Override
            public void onCancel() {
                // The cancel message is resolved by resource name through ResourceUtil, so the
                // string must exist in the app's resources for the lookup to succeed.
                String shareError = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_cancel"));
                GSCallbackHelper.onShareFailed(0, 1, shareError);
                LogUtils.d(TAG, "fb_share_cancel");
                TrackDataApi.shareResult("7",3, shareError);
                OperationsTrackDataApi.pageViewEvent("share_event", "result", OperationsTrackDataApi.createStringHashMap("result", "3", "type", "1"));
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                // The error is printed and then reported like any other failure: state 2 to the
                // game, status 2 and result "2" to tracking.
                String message = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_failed"));
                GSCallbackHelper.onShareFailed(0, 2, message);
                LogUtils.d(TAG, "fb_share_onError");
                TrackDataApi.shareResult("7",2, message);
                OperationsTrackDataApi.pageViewEvent("share_event", "result", OperationsTrackDataApi.createStringHashMap("result", "2", "type", "1"));
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                // Success reaches the game as platform 0 with the localized message, and tracking
                // records status 1 and result "1".
                String shareSuccess = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_success"));
                GSCallbackHelper.onShareSuccess(0, shareSuccess);
                LogUtils.d(TAG, "fb_share_success");
                TrackDataApi.shareResult("7",1, shareSuccess);
                OperationsTrackDataApi.pageViewEvent("share_event", "result", OperationsTrackDataApi.createStringHashMap("result", "1", "type", "1"));
            }
        });
    }

    /**
     * Same flow as the text share but passes an image Uri, with tracking code "8" and operations
     * type "2".
     */
    public static void facebookShare(final Activity activity, Uri shareImageUri) {
        if (TextUtils.isEmpty(facebookAppId)) {
            LogUtils.d(TAG, "facebook share can not start,because facebook app id is null");
            return;
        }
        LogUtils.d(TAG, "fb_share_start");
        Map<String, String> map = new HashMap<>();
        map.put("type", "8");
        TrackDataApi.clickEvent("share", "share", map);
        FaceBookShare.getInstance().shareImageToFaceBook(activity, shareImageUri,new IShare() {
            @Override
            public void onCancel() {
                String shareCancel = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_cancel"));
                // Cancel again maps to failure state 1 for the game and status 3 for shareResult.
                GSCallbackHelper.onShareFailed(0, 1, shareCancel);
                LogUtils.d(TAG, "fb_share_cancel");
                TrackDataApi.shareResult("8",3,shareCancel);
                OperationsTrackDataApi.pageViewEvent("share_event", "result", OperationsTrackDataApi.createStringHashMap("result", "3", "type", "2"));
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                String message = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_failed"));
                GSCallbackHelper.onShareFailed(0, 2, message);
                LogUtils.d(TAG, "fb_share_onError");
                TrackDataApi.shareResult("8",2,message);
                OperationsTrackDataApi.pageViewEvent("share_event", "result", OperationsTrackDataApi.createStringHashMap("result", "2", "type", "2"));
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                String messageResult = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_success"));
                GSCallbackHelper.onShareSuccess(0, messageResult);
                LogUtils.d(TAG, "fb_share_success");
                TrackDataApi.shareResult("8",1,messageResult);
                OperationsTrackDataApi.pageViewEvent("share_event", "result", OperationsTrackDataApi.createStringHashMap("result", "1", "type", "2"));
            }
        });
    }

    /**
     * Each platform is set up in its own try block, so an exception while resolving Facebook's
     * resource does not skip Twitter setup. Exceptions are only logged. If a resource lookup
     * throws, the field keeps whatever value it held before this call.
     */
    public static void init(final Context context, final Application application) {
        try {
            //Used for facebook initialization
            facebookAppId = context.getString(ResourceUtil.getStringId(context, "facebook_app_id"));
            // The Facebook library is initialised only with a non-empty id; an empty id leaves
            // facebookAppId empty, which later blocks both Facebook share methods.
            if (!TextUtils.isEmpty(facebookAppId)) {
                FaceBookShare.init(application, facebookAppId);
                LogUtils.d(TAG, "fb_init_success");
            } else {
                LogUtils.d(TAG, "fb_init_fail facebook_app_id is null");
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage());
        }
        try {
            //initialization twitter
            twitterAppKey = context.getString(ResourceUtil.getStringId(context, "consumer_key"));
            twitterConsumerSecret = context.getString(ResourceUtil.getStringId(context, "consumer_secret"));
            // Both values are required together, matching the guard in twitterShare and
            // twitterShareImage.
            if (!TextUtils.isEmpty(twitterAppKey) && !TextUtils.isEmpty(twitterConsumerSecret)) {
                TwitterShare.initTwitter(application,twitterAppKey, twitterConsumerSecret);
                LogUtils.d(TAG, "twitter_init_success");
            } else {
                LogUtils.d(TAG, "twitter_init_failed_params_null");
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage());
        }
    }

    /**
     * Shares plain text to Twitter, tagged with tracking code "9" and operations type "3"; the
     * game callback uses platform 1.
     */
    public static void twitterShare(final Activity activity, String text) {
        if (TextUtils.isEmpty(twitterAppKey) || TextUtils.isEmpty(twitterConsumerSecret)) {
            LogUtils.d(TAG, "twitter share can not start,because twitter app id is null");
            return;
        }
        LogUtils.d(TAG, "tw_share_start");
        Map<String, String> map = new HashMap<>();
        map.put("type", "9");
        TrackDataApi.clickEvent("share", "share", map);
        TwitterShare.getInstance().shareTwitterContent(activity, text, new com.base.twitter.IShare() {
            // An authorization failure is reported exactly like a share failure (state 2, status
            // 2, result "2"), so receivers of these callbacks cannot tell the two apart.
            @Override
            public void authFailure() {
                String message = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_failed"));
                GSCallbackHelper.onShareFailed(1, 2, message);
                LogUtils.d(TAG, "tw_share_auth_failed");
                TrackDataApi.shareResult("9",2,message);
                OperationsTrackDataApi.pageViewEvent("share_event", "result", OperationsTrackDataApi.createStringHashMap("result", "2", "type", "3"));
            }

            // The listener spells this method cancle; it handles cancellation with failure state 1
            // and tracking status 3.
            @Override
            public void cancle() {
                String shareCancel = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_cancel"));
                GSCallbackHelper.onShareFailed(1, 1, shareCancel);
                LogUtils.d(TAG, "tw_share_cancel");
                TrackDataApi.shareResult("9",3,shareCancel);
                OperationsTrackDataApi.pageViewEvent("share_event", "result", OperationsTrackDataApi.createStringHashMap("result", "3", "type", "3"));
            }

            // A failed post reports state 2, the same values as authFailure above.
            @Override
            public void failure() {
                String message = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_failed"));
                GSCallbackHelper.onShareFailed(1, 2, message);
                LogUtils.d(TAG, "tw_share_failed");
                TrackDataApi.shareResult("9",2,message);
                OperationsTrackDataApi.pageViewEvent("share_event", "result", OperationsTrackDataApi.createStringHashMap("result", "2", "type", "3"));
            }

            @Override
            public void success() {
                // Success goes to the game as platform 1, and tracking records status 1 with
                // operations result "1".
                String messageResult = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_success"));
                GSCallbackHelper.onShareSuccess(1, messageResult);
                LogUtils.d(TAG, "tw_share_success");
                TrackDataApi.shareResult("9",1,messageResult);
                OperationsTrackDataApi.pageViewEvent("share_event", "result", OperationsTrackDataApi.createStringHashMap("result", "1", "type", "3"));
            }
        });
    }

    /**
     * Shares text plus an image Uri to Twitter, with tracking code "10" and operations type "4".
     * The result mapping is the same as in twitterShare.
     */
    public static void twitterShareImage(final Activity activity, String text, Uri uri) {
        if (TextUtils.isEmpty(twitterAppKey) || TextUtils.isEmpty(twitterConsumerSecret)) {
            LogUtils.d(TAG, "twitter share can not start,because twitter app id is null");
            return;
        }
        LogUtils.d(TAG, "tw_share_start");
        Map<String, String> map = new HashMap<>();
        map.put("type", "10");
        TrackDataApi.clickEvent("share", "share", map);
        TwitterShare.getInstance().shareTwitterImage(activity, text, uri, new com.base.twitter.IShare() {
            @Override
            public void authFailure() {
                // Auth failure again collapses into failure state 2 with the generic share-failed
                // message.
                String message = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_failed"));
                GSCallbackHelper.onShareFailed(1, 2, message);
                LogUtils.d(TAG, "tw_share_auth_failed");
                TrackDataApi.shareResult("10",2,message);
                OperationsTrackDataApi.pageViewEvent("share_event", "result", OperationsTrackDataApi.createStringHashMap("result", "2", "type", "4"));
            }

            @Override
            public void cancle() {
                // Cancel maps to failure state 1 for the game and status 3 for tracking.
                String shareCancel = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_cancel"));
                GSCallbackHelper.onShareFailed(1, 1, shareCancel);
                LogUtils.d(TAG, "tw_share_cancel");
                TrackDataApi.shareResult("10",3,shareCancel);
                OperationsTrackDataApi.pageViewEvent("share_event", "result", OperationsTrackDataApi.createStringHashMap("result", "3", "type", "4"));
            }

            @Override
            public void failure() {
                // A plain failure reports the same state 2, status 2 and result "2" as
                // authFailure.
                String message = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_failed"));
                GSCallbackHelper.onShareFailed(1, 2, message);
                LogUtils.d(TAG, "tw_share_failed");
                TrackDataApi.shareResult("10",2,message);
                OperationsTrackDataApi.pageViewEvent("share_event", "result", OperationsTrackDataApi.createStringHashMap("result", "2", "type", "4"));
            }

            @Override
            public void success() {
                // Success uses platform 1, shareResult status 1 and operations result "1",
                // matching the text share.
                String messageResult = activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_success"));
                GSCallbackHelper.onShareSuccess(1, messageResult);
                LogUtils.d(TAG, "tw_share_success");
                TrackDataApi.shareResult("10",1,messageResult);
                OperationsTrackDataApi.pageViewEvent("share_event", "result", OperationsTrackDataApi.createStringHashMap("result", "1", "type", "4"));
            }
        });
    }
}
