package com.brareno.core.internal;

import android.graphics.Bitmap;

import com.brareno.core.internal.model.ImageCallbackAdapter;

/**
 * Downloads images from urls and scales them.
 */
public class ImageGetter {

    private ImageGetter() {
    }

    /**
     * Loads the image at the url and tells the callback: onLoad with the bitmap, or onError.
     *
     * @param callback told of the result
     * @param url      the image url
     * @param useCache true to use an image loaded before from the same url
     */
    public static void getImage(ImageCallbackAdapter callback, String url, boolean useCache) {
        throw new UnsupportedOperationException("ImageGetter.getImage: issue 3 (request layer)");
    }

    /**
     * Scales the bitmap to size[0] x size[1] pixels.
     *
     * @param src    the bitmap to scale
     * @param config the config of the result; null for that of src
     * @param size   width and height
     * @return the scaled bitmap
     */
    public static Bitmap resize(Bitmap src, Bitmap.Config config, int[] size) {
        throw new UnsupportedOperationException("ImageGetter.resize: issue 3 (request layer)");
    }
}
