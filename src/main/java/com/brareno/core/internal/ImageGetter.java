package com.brareno.core.internal;

import android.graphics.Bitmap;

import com.brareno.core.ApiCallback;
import com.brareno.core.internal.model.ImageCallbackAdapter;
import com.brareno.core.internal.request.UrlFileGetRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads images from urls through the request layer, keeps them by url, and scales them.
 */
public class ImageGetter {

    private static final Map<String, Bitmap> images = new ConcurrentHashMap<String, Bitmap>();

    private ImageGetter() {
    }

    /**
     * Loads the image at the url and tells the callback on the main handler: onLoad with the
     * bitmap, or onError. Every image loaded is kept.
     *
     * @param callback told of the result
     * @param url      the image url
     * @param useCache true to use an image loaded before from the same url
     */
    public static void getImage(final ImageCallbackAdapter callback, final String url, boolean useCache) {
        Bitmap kept = useCache ? images.get(url) : null;
        if (kept != null) {
            callback.onLoad(kept);
            return;
        }
        PPCore.getInstance().execute(new UrlFileGetRequest(url), null, new ApiCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap image) {
                images.put(url, image);
                callback.onLoad(image);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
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
        Bitmap scaled = Bitmap.createScaledBitmap(src, size[0], size[1], true);
        return config == null || scaled.getConfig() == config ? scaled : scaled.copy(config, false);
    }
}
