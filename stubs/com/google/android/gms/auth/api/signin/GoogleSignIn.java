// Stands in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * A sign-in shows nothing and makes no network call: getSignedInAccountFromIntent answers the
 * outcome that the caller of nextSignInSucceeds / nextSignInCancels / nextSignInFails chose
 * beforehand. Each outcome answers one sign-in; without one, a sign-in answers cancel
 * (ApiException SIGN_IN_CANCELLED).
 */
public class GoogleSignIn {
    private static String nextId;
    private static String nextServerAuthCode;
    private static int nextStatusCode = GoogleSignInStatusCodes.SIGN_IN_CANCELLED;

    /** The next sign-in succeeds with this account id and server auth code. */
    public static synchronized void nextSignInSucceeds(String accountId, String serverAuthCode) {
        nextId = accountId;
        nextServerAuthCode = serverAuthCode;
    }

    /** The next sign-in is cancelled (also the default). */
    public static synchronized void nextSignInCancels() {
        nextSignInFails(GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
    }

    /** The next sign-in fails with this status code. */
    public static synchronized void nextSignInFails(int statusCode) {
        nextId = null;
        nextServerAuthCode = null;
        nextStatusCode = statusCode;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = nextId;
        String serverAuthCode = nextServerAuthCode;
        int statusCode = nextStatusCode;
        nextSignInCancels();
        if (id != null) {
            return Tasks.forResult(new GoogleSignInAccount(id, serverAuthCode));
        }
        return Tasks.forException(new ApiException(statusCode));
    }
}
