/*
 * Launches AppleLoginWebActivity for result and turns what it returns into a success or failure
 * callback on a single AppleLoginListener. The caller must call init (or use the activity
 * constructor) and setAppleLoginListener before doAppleLogin. It must also forward its
 * onActivityResult to handleLoginResult, which matches results by the request code used here.
 */
package com.gs.android.appleloginlib;

import android.app.Activity;
import android.content.Intent;

import com.gs.android.base.interfaces.IThirdLogin;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

public class AppleLoginImp implements IThirdLogin{

    /**
     * Request code shared by doAppleLogin and handleLoginResult; results carrying any other code
     * are left alone and return false.
     */
    private static final int APPLE_SIGN_IN = 10010;
    private String TAG = getClass().getSimpleName();
    private Activity mActivity;
    private AppleLoginListener appleLoginListener;
    public AppleLoginImp(){};

    public AppleLoginImp(Activity activity){
        mActivity = activity;
    }


    public void doAppleLogin() {

        Intent intent = new Intent(mActivity, AppleLoginWebActivity.class);
        mActivity.startActivityForResult(intent,APPLE_SIGN_IN);
    }


    @Override
    public void signOut() {}


    @Override
    public boolean handleLoginResult(int requestCode, int resultCode, Intent data, boolean silentSignIn) {
        boolean ret = false;
        if(requestCode == APPLE_SIGN_IN){
            // Any result other than RESULT_OK, including the web page's cancel, becomes a failure
            // with code -1 and the localized cancel text.
            if(resultCode == Activity.RESULT_OK){
                String code = data.getStringExtra("code");
                String id = data.getStringExtra("id_token");
                // only log whether the credentials arrived, never their values
                LogUtils.d(TAG,"code received=" + (code != null));
                LogUtils.d(TAG,"id_token received=" + (id != null));
                if (appleLoginListener != null) {
                    appleLoginListener.appleLoginSucceed(code, id);
                }

            }else {
                if (appleLoginListener != null) {
                    appleLoginListener.appleLoginFailed(-1, mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_cancel_auth")));
                }
            }
            // True means the result belonged to this login, whether it succeeded or failed.
            ret = true;
        }
        return ret;
    }

    @Override
    public void init(Activity activity){
        mActivity = activity;
    }

    public void setAppleLoginListener(AppleLoginListener appleLoginListener) {
        this.appleLoginListener = appleLoginListener;
    }

    public interface AppleLoginListener {
        void appleLoginSucceed(String code, String id);
        void appleLoginFailed(int errorCode, String errorMsg);

    }
}
