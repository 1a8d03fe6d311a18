package com.gs.android.base.common;

import android.os.Bundle;

/**
 * Listener whose methods do nothing, so a subclass overrides only the results it needs.
 */
public class GameSdkCallbackListener {

    public void onSuccess(Bundle bundle) {
    }

    public void onError(GSGameSdkError error) {
    }

    public void onFailed(GSGameSdkError error) {
    }
}
