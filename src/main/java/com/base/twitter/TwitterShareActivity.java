/*
 * Runs the tweet composer from a helper activity that opens and closes without transition
 * animation, and turns the composer's result into an IShare callback. startShare stores the
 * content, image, callback and share type in static fields and then starts this activity. onCreate
 * reads those fields to choose the text or image composer, and onActivityResult reports the
 * outcome and finishes. Because the fields are static, a second startShare before the first share
 * finishes replaces the first one's data and callback.
 */
package com.base.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.tweetcomposer.TweetComposer;

public class TwitterShareActivity extends Activity {
    private final int TWEET_COMPOSER_REQUEST_CODE = 100001;
    private static IShare mIShare;
    /**
     * Empty until a startShare call; onCreate launches nothing for any value other than CONTENT or
     * IMAGE.
     */
    private static String shareType = "";
    private static Uri image;
    private static String mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity does not launch the composer again; the result of the running one
        // still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        switch (shareType) {
            case "CONTENT":
                shareToTwitter(this, mContent, mIShare);
                break;
            case "IMAGE":
                shareToTwitter(this, image, mContent, mIShare);
                break;
            default:
                break;
        }
    }

    /**
     * The activity and callback parameters go unused; the composer is started from this activity
     * so that its result returns here.
     */
    private void shareToTwitter(final Activity activity, final Uri image, final String content,final IShare mIshare) {
        TweetComposer.Builder builder = new TweetComposer.Builder(this)
                .text(content).image(image);
        startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
    }

    private void shareToTwitter(final Activity activity, final String content,final IShare mIshare) {
        TweetComposer.Builder builder = new TweetComposer.Builder(this)
                .text(content);
        startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
    }

    public static void startShare(final Activity act,final String content,final Uri image,IShare iShare) {
        final Intent it = new Intent();
        it.setClass(act, TwitterShareActivity.class);
        act.startActivity(it);
        act.overridePendingTransition(0, 0);

        mIShare = iShare;
        TwitterShareActivity.image = image;
        mContent = content;
        shareType = "IMAGE";
    }

    public static void startShare(final Activity act,final String content,IShare iShare) {
        final Intent it = new Intent();
        it.setClass(act, TwitterShareActivity.class);
        act.startActivity(it);
        act.overridePendingTransition(0, 0);

        mIShare = iShare;
        mContent = content;
        shareType = "CONTENT";
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK maps to success, RESULT_CANCELED to cancle, and any other result code to
        // failure.
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (mIShare != null) {
                    mIShare.success();
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (mIShare != null) {
                    mIShare.cancle();
                }
            } else {
                if (mIShare != null) {
                    mIShare.failure();
                }
            }
        }
        // Finishes after every result, including other request codes, and lets go of the callback.
        mIShare = null;
        finish();
    }
}
