package com.brareno.ui.widget.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * Told when a PPImage has finished loading, with the image to show.
 */
public interface PPImageCallback {

    /**
     * Gets the loaded image that replaces the icon getIcon returned.
     */
    void onImageLoaded(BitmapDrawable image);
}
