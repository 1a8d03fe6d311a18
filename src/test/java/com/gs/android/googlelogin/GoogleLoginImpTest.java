package com.gs.android.googlelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginImpTest {

    private final StringBuilder outcome = new StringBuilder();
    private GoogleLoginImp imp;
    private int requestCode;

    @Before
    public void signIn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        imp = new GoogleLoginImp();
        imp.init(host);
        imp.signOut();
        imp.setGoogleLoginListener(new GoogleLoginImp.GoogleLoginListener() {
            @Override
            public void googleLoginSucceed(String authCode, String googleId) {
                outcome.append("ok:").append(authCode).append(',').append(googleId);
            }

            @Override
            public void googleLoginFailed(int status, String message) {
                outcome.append("failed:").append(status).append(',').append(message);
            }
        });
        imp.doGoogleLogin();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        requestCode = started.requestCode;
    }

    private boolean result() {
        return imp.handleLoginResult(requestCode, Activity.RESULT_OK, new Intent(), true);
    }

    @Test
    public void signedInAccountGivesAuthCodeAndId() {
        GoogleSignIn.nextSignInSucceeds("1180001", "4/auth-code");
        assertTrue(result());
        assertEquals("ok:4/auth-code,1180001", outcome.toString());
    }

    @Test
    public void cancelAndFailureGiveTheirStatusAndText() {
        GoogleSignIn.nextSignInCancels();
        result();
        assertEquals("failed:12501,Authorization cancelled.", outcome.toString());

        outcome.setLength(0);
        GoogleSignIn.nextSignInFails(GoogleSignInStatusCodes.SIGN_IN_FAILED);
        result();
        assertEquals("failed:12500,Authorization failed. Please try again.", outcome.toString());

        // an account without a server auth code can't sign in on the server
        outcome.setLength(0);
        GoogleSignIn.nextSignInSucceeds("1180001", null);
        result();
        assertEquals("failed:12500,Authorization failed. Please try again.", outcome.toString());
    }

    @Test
    public void otherRequestsAreLeftToTheHost() {
        assertFalse(imp.handleLoginResult(requestCode + 1, Activity.RESULT_OK, new Intent(), true));
        assertEquals("", outcome.toString());
    }
}
