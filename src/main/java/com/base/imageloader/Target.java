package com.base.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Receives a load on the main thread: onPrepareLoad first (with the placeholder, or null), then
 * onBitmapLoaded or onBitmapFailed (with the error drawable, or null).
 */
public interface Target {

    void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from);

    void onBitmapFailed(Exception e, Drawable errorDrawable);

    void onPrepareLoad(Drawable placeHolderDrawable);
}
