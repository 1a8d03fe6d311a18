package com.base.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceBookShareTest {

    private final StringBuilder outcome = new StringBuilder();

    /** Shares a link from a host activity and runs the share screen it starts; returns that screen. */
    private Activity share() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FaceBookShare.getInstance().shareToFaceBook(host, "https://example.com/game", new IShare() {
            @Override
            public void onSuccess(Sharer.Result result) {
                outcome.append("success");
            }

            @Override
            public void onCancel() {
                outcome.append("cancel");
            }

            @Override
            public void onError(FacebookException error) {
                outcome.append("error:").append(error.getMessage());
            }
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FaceBookShareActivity.class.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(FaceBookShareActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void shareAfterLoginSucceeds() {
        LoginManager.nextLoginSucceeds("fb-token");
        ShareDialog.nextShareSucceeds();
        Activity screen = share();
        assertEquals("success", outcome.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareErrorReachesOnError() {
        LoginManager.nextLoginSucceeds("fb-token");
        ShareDialog.nextShareFails(new FacebookException("no network"));
        share();
        assertEquals("error:no network", outcome.toString());
    }

    @Test
    public void cancelledOrFailedLoginReachesOnCancel() {
        Activity screen = share();
        assertEquals("cancel", outcome.toString());
        assertTrue(screen.isFinishing());

        outcome.setLength(0);
        LoginManager.nextLoginFails(new FacebookException("denied"));
        share();
        assertEquals("cancel", outcome.toString());
    }
}
