package com.gs.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.base.facebook.FaceBookShareActivity;
import com.base.twitter.TwitterShareActivity;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.interfaces.GSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Sharing to Facebook and Twitter reaches the game as onShareSuccess(platform, text) or
 * onShareFailure(platform, state, text): platform 0 Facebook, 1 Twitter; state 1 cancel, 2 error.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    private final List<String> events = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        GSCallbackHelper.init((GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(),
                new Class[]{GSCallback.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("onShare")) {
                        StringBuilder event = new StringBuilder(method.getName());
                        for (Object arg : args) {
                            event.append(':').append(arg);
                        }
                        events.add(event.toString());
                    }
                    return null;
                }));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the share screen that the share started. */
    private Activity runShareScreen(Class<? extends Activity> type) {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private void facebookShare() {
        LoginManager.nextLoginSucceeds("fb-token");
        ShareHelper.facebookShare(host, "https://example.com/score");
        runShareScreen(FaceBookShareActivity.class);
    }

    /** Shares to Twitter; the composer answers with resultCode. */
    private void twitterShare(int resultCode) {
        ShareHelper.twitterShare(host, "my score");
        Activity screen = runShareScreen(TwitterShareActivity.class);
        ShadowActivity.IntentForResult composer = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(composer.intent, resultCode, null);
    }

    @Test
    public void facebookShareReportsPlatformZero() {
        ShareHelper.facebookShare(host, "https://example.com/score");
        assertEquals("nothing before init", "[]", events.toString());

        ShareHelper.init(host, host.getApplication());
        ShareDialog.nextShareSucceeds();
        facebookShare();
        ShareDialog.nextShareCancels();
        facebookShare();
        ShareDialog.nextShareFails(new FacebookException("no network"));
        facebookShare();
        assertEquals("[onShareSuccess:0:Shared., onShareFailure:0:1:Sharing cancelled., onShareFailure:0:2:Sharing failed.]",
                events.toString());
    }

    @Test
    public void twitterShareReportsPlatformOne() {
        ShareHelper.init(host, host.getApplication());
        ShareHelper.twitterShare(host, "my score");
        assertEquals("without the Twitter app", "[onShareFailure:1:2:Sharing failed.]", events.toString());

        events.clear();
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        twitterShare(Activity.RESULT_OK);
        twitterShare(Activity.RESULT_CANCELED);
        assertEquals("[onShareSuccess:1:Shared., onShareFailure:1:1:Sharing cancelled.]", events.toString());
    }
}
