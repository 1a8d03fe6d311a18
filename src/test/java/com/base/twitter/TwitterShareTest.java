package com.base.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {

    private final StringBuilder outcome = new StringBuilder();

    private final IShare recorder = new IShare() {
        @Override
        public void success() {
            outcome.append("success");
        }

        @Override
        public void cancle() {
            outcome.append("cancel");
        }

        @Override
        public void failure() {
            outcome.append("failure");
        }

        @Override
        public void authFailure() {
            outcome.append("authFailure");
        }
    };

    private static void installTwitterApp(Activity host) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.twitter.android";
        info.activityInfo.name = "com.twitter.composer.ComposerActivity";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /** Shares text, lets the composer answer with resultCode, returns the share screen. */
    private Activity shareAnsweredWith(int resultCode) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        installTwitterApp(host);
        TwitterShare.getInstance().shareTwitterContent(host, "my score", recorder);
        Intent started = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(TwitterShareActivity.class, started).setup().get();
        ShadowActivity.IntentForResult composer = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, composer.intent.getAction());
        assertEquals("my score", composer.intent.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(screen).receiveResult(composer.intent, resultCode, null);
        return screen;
    }

    @Test
    public void composerResultReachesIShare() {
        assertTrue(shareAnsweredWith(Activity.RESULT_OK).isFinishing());
        assertEquals("success", outcome.toString());

        outcome.setLength(0);
        shareAnsweredWith(Activity.RESULT_CANCELED);
        assertEquals("cancel", outcome.toString());

        outcome.setLength(0);
        shareAnsweredWith(Activity.RESULT_FIRST_USER);
        assertEquals("failure", outcome.toString());
    }

    @Test
    public void withoutTwitterAppTheShareFails() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TwitterShare.getInstance().shareTwitterContent(host, "my score", recorder);
        assertEquals("failure", outcome.toString());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
