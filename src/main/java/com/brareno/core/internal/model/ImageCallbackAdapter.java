package com.brareno.core.internal.model;

import android.graphics.Bitmap;

/**
 * Callback of ImageGetter.getImage. Both methods do nothing, so a caller overrides only what it
 * needs.
 */
public abstract class ImageCallbackAdapter {

    public void onLoad(Bitmap content) {
    }

    public void onError(Throwable e) {
    }
}
