package com.brareno.ui.widget.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * An icon that may still be loading.
 */
public interface PPImage {

    /**
     * Returns the icon to show now; when a loaded image replaces it later, the callback gets it.
     */
    BitmapDrawable getIcon(PPImageCallback callback);
}
