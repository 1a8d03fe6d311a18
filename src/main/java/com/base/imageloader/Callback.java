package com.base.imageloader;

import android.graphics.Bitmap;

/**
 * Result of a fetch or of a load into an ImageView, given on the main thread.
 */
public interface Callback {

    void onSuccess(Bitmap bitmap);

    void onError(Exception e);
}
