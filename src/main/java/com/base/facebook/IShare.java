/*
 * Implemented by share callers to learn how a share ended: succeeded, cancelled or failed.
 */
package com.base.facebook;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Result of a Facebook share.
 */
public interface IShare {

    void onSuccess(Sharer.Result result);

    void onCancel();

    void onError(FacebookException error);
}
