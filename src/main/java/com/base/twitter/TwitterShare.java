/*
 * Shares text or an image to the Twitter app. initTwitter configures the Twitter SDK on its first
 * call only. isTwitterInstall checks whether an installed Twitter package can take a send intent
 * carrying the given content. The share methods then either launch TwitterShareActivity or report
 * failure through the IShare callback. The singleton holds no instance state; the init flag is
 * static.
 */
package com.base.twitter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.net.URL;
import java.util.List;

public class TwitterShare {
    private static final String MIME_TYPE_JPEG = "image/jpeg";
    private static final String MIME_TYPE_PLAIN_TEXT = "text/plain";
    /**
     * Created on the first getInstance call under the class lock; every later call returns the
     * same object.
     */
    public static volatile TwitterShare TWITTERSHARE;
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";

    private static boolean isInit;

    static public TwitterShare getInstance() {
        synchronized (TwitterShare.class) {
            if (TWITTERSHARE == null) {
                TWITTERSHARE = new TwitterShare();
            }
        }
        return TWITTERSHARE;
    }

    /**
     * Later calls are ignored even with different keys, because the flag is set after the first
     * call whatever it did.
     */
    public static void initTwitter(Application application, String twitterKey, String twitterSecret) {
        if (!isInit) {
            TwitterConfig config = new TwitterConfig.Builder(application)
                    .twitterAuthConfig(new TwitterAuthConfig(twitterKey, twitterSecret))
                    .build();
            Twitter.initialize(config);
        }
        isInit = true;
    }

    /**
     * Builds the send intent a share would use and asks the package manager for activities that
     * accept it by default. It returns true at the first match whose package name starts with the
     * Twitter package. Example: text "hi" plus a URL gives the extra text "hi " followed by the
     * URL, and adding an image changes the type from plain text to JPEG. The class name set on the
     * intent is discarded, because the intent never leaves this method.
     */
    public boolean isTwitterInstall(Activity activity, final String text,
                                    final Uri imageUri, final URL url) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            builder.append(text);
        }
        if (url != null) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(url.toString());
        }

        intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        intent.setType(MIME_TYPE_PLAIN_TEXT);

        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.setType(MIME_TYPE_JPEG);
        }

        final PackageManager packManager = activity.getPackageManager();
        final List<ResolveInfo> resolvedInfoList =
                packManager.queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for (final ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith(TWITTER_PACKAGE_NAME)) {
                intent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }
        return resolved;
    }

    public void shareTwitterContent(final Activity activity, final String content, final IShare iShare) {
        // Passes no image or URL, so only an activity that accepts plain text is needed.
        if (isTwitterInstall(activity, content, null, null)) {
            TwitterShareActivity.startShare(activity, content, iShare);
        } else {
            if (iShare != null) {
                // With a null callback, the missing app goes unreported.
                iShare.failure();
            }
        }
    }

    public void shareTwitterImage(final Activity activity, final String content, final Uri imageUri, final IShare iShare) {
        if (isTwitterInstall(activity, content, imageUri, null)) {
            TwitterShareActivity.startShare(activity, content, imageUri, iShare);
        } else {
            if (iShare != null) {
                iShare.failure();
            }
        }
    }
}
