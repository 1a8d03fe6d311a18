package com.gs.android.googlelogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.gs.android.base.interfaces.IThirdLogin;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

/**
 * Runs Google Sign-In for a result and turns that result into listener callbacks: the server auth
 * code and the account id on success, the status code otherwise.
 */
public class GoogleLoginImp implements IThirdLogin {

    /**
     * Request code used to recognise this flow's result in onActivityResult.
     */
    private static final int GOOGLE_SIGN_IN = 10011;
    private String TAG = getClass().getSimpleName();
    private Activity mActivity;
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleLoginListener googleLoginListener;

    /**
     * Asks for a server auth code for the game's web client id (the string resource
     * default_web_client_id), which the server trades for the account.
     */
    @Override
    public void init(Activity activity) {
        mActivity = activity;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(ResourceUtil.getString(activity, "default_web_client_id"))
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, options);
    }

    public void doGoogleLogin() {
        mActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), GOOGLE_SIGN_IN);
    }

    /**
     * Signs the last account out, so the next sign-in asks which account to use.
     */
    @Override
    public void signOut() {
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut();
        }
    }

    /**
     * Returns true only for GOOGLE_SIGN_IN. A cancel is reported with gs_string_cancel_auth, any
     * other status, or an account without a server auth code, with gs_string_auth_failed.
     */
    @Override
    public boolean handleLoginResult(int requestCode, int resultCode, Intent data, boolean silentSignIn) {
        if (requestCode != GOOGLE_SIGN_IN) {
            return false;
        }
        int status;
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            if (account != null && !TextUtils.isEmpty(account.getServerAuthCode())) {
                LogUtils.d(TAG, "google sign-in succeeded");
                if (googleLoginListener != null) {
                    googleLoginListener.googleLoginSucceed(account.getServerAuthCode(), account.getId());
                }
                return true;
            }
            status = GoogleSignInStatusCodes.SIGN_IN_FAILED;
        } catch (ApiException e) {
            status = e.getStatusCode();
        }
        LogUtils.d(TAG, "google sign-in failed, status " + status);
        if (googleLoginListener != null) {
            String name = status == GoogleSignInStatusCodes.SIGN_IN_CANCELLED ? "gs_string_cancel_auth" : "gs_string_auth_failed";
            googleLoginListener.googleLoginFailed(status, ResourceUtil.getString(mActivity, name));
        }
        return true;
    }

    public void setGoogleLoginListener(GoogleLoginListener googleLoginListener) {
        this.googleLoginListener = googleLoginListener;
    }

    public interface GoogleLoginListener {
        void googleLoginSucceed(String authCode, String googleId);

        void googleLoginFailed(int status, String message);
    }
}
