/*
 * Twitter implementation of ITwitterLoginService: init does nothing, and twitterLoginOut clears
 * the Twitter SDK's active session.
 */
package com.gs.android.twitterloginlib;

import android.content.Context;

import com.gs.android.base.service.ITwitterLoginService;
import com.twitter.sdk.android.core.TwitterCore;

public class TwitterLoginImpl implements ITwitterLoginService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void twitterLoginOut() {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }
}
