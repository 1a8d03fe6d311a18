/*
 * Drives the game's Facebook and Twitter shares under Robolectric and checks what the game's
 * callback hears for each outcome. setUp starts a local server on a free port, points Host at it
 * and builds the game Activity. init installs a proxy callback that appends every onShare call,
 * with its arguments, to the shared events list. Each share starts a screen from the game:
 * runShareScreen builds that screen from the started intent and idles the main looper, and the
 * helpers then check that the screen finished. The single test must call init before any share
 * does anything, and it clears events between its Facebook and Twitter phases.
 */
package com.gs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.base.facebook.FaceBookShareActivity;
import com.base.twitter.TwitterShareActivity;
import com.bilibili.warmsnow.R;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.net.Host;
import com.gs.backend.StandInServer;

import org.junit.After;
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
 * The game's shares through GameSDK, set up by its init from the facebook_app_id and
 * consumer_key / consumer_secret resources: each reaches the game's GSCallback as
 * onShareSuccess(platform, text) or onShareFailure(platform, state, text), platform 0 Facebook,
 * 1 Twitter; state 1 cancel, 2 error.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * Filled by the proxy callback in call order; the test compares its toString, such as
     * "[onShareSuccess:0:Shared.]", against the expected sequence.
     */
    private final List<String> events = new ArrayList<>();
    private StandInServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        // Port 0 lets the system choose a free port, and baseUrl reports the address actually
        // bound, so Host can only be set after start.
        server.start(0);
        Host.setHost(server.baseUrl());
        // setup() takes the Activity through create, start and resume, so the shares can start
        // other screens whose intents the shadow records.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the server from setUp so it does not outlive the test.
        server.stop();
    }

    /** The game's init with a callback that notes the shares' outcomes. */
    private void init() {
        // The dynamic proxy stands for every GSCallback method; only methods whose names start
        // with onShare are recorded, and every call returns null.
        GSCallback callback = (GSCallback) Proxy.newProxyInstance(GSCallback.class.getClassLoader(),
                new Class[]{GSCallback.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("onShare")) {
                        StringBuilder event = new StringBuilder(method.getName());
                        for (Object arg : args) {
                            // Each argument follows a colon, so onShareFailure(1, 2, "Sharing
                            // failed.") is recorded as "onShareFailure:1:2:Sharing failed.".
                            event.append(':').append(arg);
                        }
                        events.add(event.toString());
                    }
                    return null;
                });
        GameSDK.getInstance().init(game, game.getString(R.string.sdk_merchant_id), game.getString(R.string.sdk_app_id),
                game.getString(R.string.sdk_server_id), game.getString(R.string.sdk_app_key), callback);
    }

    /** Runs the share screen that the share started. */
    private Activity runShareScreen(Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent it returns, so each share's screen is read
        // once and a later share finds its own intent.
        Intent started = shadowOf(game).getNextStartedActivity();
        // Checks the screen class before building it, so a share that opened the wrong screen
        // fails here.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Building from the started intent hands the screen the extras the share put in it.
        Activity screen = Robolectric.buildActivity(type, started).setup().get();
        // Idling runs the tasks the screen posted while it was being set up, so its outcome is
        // reached before the caller looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Shares to Facebook; the screen closes with its outcome. */
    private void facebookShare(Runnable share) {
        share.run();
        // isFinishing is true once the screen has called finish; the callback events are checked
        // later, all together.
        assertTrue(runShareScreen(FaceBookShareActivity.class).isFinishing());
    }

    /** The Twitter composer that the share screen opened answers with resultCode; returns what it was asked. */
    private Intent composerAnswers(int resultCode) {
        Activity screen = runShareScreen(TwitterShareActivity.class);
        // Removes the intent the share screen started for a result, that is, the Twitter composer
        // it asked for.
        ShadowActivity.IntentForResult composer = shadowOf(screen).getNextStartedActivityForResult();
        // Hands resultCode back to the share screen through onActivityResult, with no data intent,
        // as the composer would.
        shadowOf(screen).receiveResult(composer.intent, resultCode, null);
        assertTrue(screen.isFinishing());
        // Returned so the caller can read the composer's extras: EXTRA_TEXT for text, EXTRA_STREAM
        // for an image.
        return composer.intent;
    }

    /** One test: init runs once in a process, and the first init's callback stays the game's. */
    @Test
    public void sharesOfTextAndImageReachTheGame() {
        GameSDK.getInstance().facebookShare(game, "https://example.com/score");
        // Before init the share starts no screen and reports nothing.
        assertNull("nothing before init", shadowOf(game).getNextStartedActivity());

        init();
        // The same text share runs five times; each run differs only in the login and dialog
        // outcomes scripted just before it.
        Runnable text = () -> GameSDK.getInstance().facebookShare(game, "https://example.com/score");
        // These static calls set the result that the next Facebook login, and then the share
        // dialog, hand to the share screen.
        LoginManager.nextLoginSucceeds("fb-token");
        ShareDialog.nextShareSucceeds();
        facebookShare(text);
        LoginManager.nextLoginSucceeds("fb-token");
        ShareDialog.nextShareCancels();
        facebookShare(text);
        LoginManager.nextLoginSucceeds("fb-token");
        ShareDialog.nextShareFails(new FacebookException("no network"));
        // A share dialog error is reported with state 2 and the text "Sharing failed.".
        facebookShare(text);
        // a cancelled or refused Facebook login is a cancel too
        LoginManager.nextLoginCancels();
        // No dialog outcome is scripted here, because the share ends at the login.
        facebookShare(text);
        LoginManager.nextLoginFails(new FacebookException("denied"));
        facebookShare(text);
        LoginManager.nextLoginSucceeds("fb-token");
        ShareDialog.nextShareSucceeds();
        // An image given as a content Uri goes through the same share screen as the text.
        facebookShare(() -> GameSDK.getInstance().facebookShare(game, Uri.parse("content://com.bilibili.warmsnow/score.png")));
        // Six events, all on platform 0: success, dialog cancel (1), dialog error (2), then login
        // cancel and login failure both as cancel (1), then the image's success.
        assertEquals("[onShareSuccess:0:Shared., onShareFailure:0:1:Sharing cancelled., onShareFailure:0:2:Sharing failed., "
                + "onShareFailure:0:1:Sharing cancelled., onShareFailure:0:1:Sharing cancelled., onShareSuccess:0:Shared.]",
                events.toString());

        events.clear();
        // No app is registered for ACTION_SEND yet, so the share fails at once with state 2 and
        // starts no screen.
        GameSDK.getInstance().twitterShare(game, "my score");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("without the Twitter app", "[onShareFailure:1:2:Sharing failed.]", events.toString());

        events.clear();
        // One resolver for each MIME type lets both the text share and the image share find the
        // composer.
        for (String type : new String[]{"text/plain", "image/jpeg"}) {
            ResolveInfo twitter = new ResolveInfo();
            twitter.activityInfo = new ActivityInfo();
            twitter.activityInfo.packageName = "com.twitter.android";
            twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
            // The shadow package manager resolves this composer for SEND intents of this type
            // only.
            shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), twitter);
        }
        GameSDK.getInstance().twitterShare(game, "my score");
        // RESULT_OK becomes onShareSuccess, and the composer was given the shared text.
        assertEquals("my score", composerAnswers(Activity.RESULT_OK).getStringExtra(Intent.EXTRA_TEXT));
        GameSDK.getInstance().twitterShare(game, "my score");
        // RESULT_CANCELED becomes a failure with state 1.
        composerAnswers(Activity.RESULT_CANCELED);
        GameSDK.getInstance().twitterShare(game, "my score");
        // RESULT_FIRST_USER becomes a failure with state 2.
        composerAnswers(Activity.RESULT_FIRST_USER);
        Uri image = Uri.parse("content://com.bilibili.warmsnow/score.png");
        // The image share puts the Uri in EXTRA_STREAM on the composer intent, which the next line
        // checks.
        GameSDK.getInstance().twitterShare(game, "my score", image);
        assertEquals(image, composerAnswers(Activity.RESULT_OK).getParcelableExtra(Intent.EXTRA_STREAM));
        // Four events on platform 1, in the order of the four composer results.
        assertEquals("[onShareSuccess:1:Shared., onShareFailure:1:1:Sharing cancelled., onShareFailure:1:2:Sharing failed., "
                + "onShareSuccess:1:Shared.]", events.toString());
    }
}
