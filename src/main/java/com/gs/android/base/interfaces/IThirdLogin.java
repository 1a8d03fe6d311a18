package com.gs.android.base.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * A third-party sign-in driven by an activity result.
 */
public interface IThirdLogin {

    void init(Activity activity);

    void signOut();

    boolean handleLoginResult(int requestCode, int resultCode, Intent data, boolean silentSignIn);
}
