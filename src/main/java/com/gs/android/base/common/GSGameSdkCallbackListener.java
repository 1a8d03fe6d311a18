package com.gs.android.base.common;

import android.os.Bundle;

/**
 * Result of an SDK operation: success with its data, or an error or a failure.
 */
public interface GSGameSdkCallbackListener {

    void onSuccess(Bundle bundle);

    void onError(GSGameSdkError error);

    void onFailed(GSGameSdkError error);
}
