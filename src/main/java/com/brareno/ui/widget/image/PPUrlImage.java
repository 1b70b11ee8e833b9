/*
 * Loads an image from a URL once and returns a placeholder until the fetch finishes. The first
 * getIcon call starts an ImageGetter request. On success the bitmap is resized to the custom or
 * default size and replaces the placeholder in loadingIcon. On error the default icon replaces it.
 * Later calls, and getImage, return whatever drawable loadingIcon holds at that moment.
 */
package com.brareno.ui.widget.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.brareno.core.internal.ImageGetter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.ImageCallbackAdapter;
import com.brareno.ui.R;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class PPUrlImage implements PPImage {
    /**
     * Both entries use the same small profile dimension in pixels, so the default size is square.
     * It is read from PPCore's context when the class is initialised.
     */
    static final int[] defaultImgCoord = new int[] {
            PPCore.getInstance().getCtx().getResources().getDimensionPixelSize(R.dimen.pp_img_profile_small),
            PPCore.getInstance().getCtx().getResources().getDimensionPixelSize(R.dimen.pp_img_profile_small)
    };
    private AtomicBoolean loading = new AtomicBoolean(false);
    private AtomicBoolean isloadingCompleted = new AtomicBoolean(false);
    final AtomicReference<BitmapDrawable> loadingIcon;
    final BitmapDrawable defaultIcon;
    final String imgUrl;
    /**
     * Null selects defaultImgCoord. A value set after the fetch has finished has no effect.
     */
    int[] customImgCoord = null;

    public PPUrlImage(BitmapDrawable loadingIcon, BitmapDrawable defaultIcon, String imUrl) {
        this.loadingIcon = new AtomicReference<BitmapDrawable>(loadingIcon);
        this.defaultIcon = defaultIcon;
        this.imgUrl = imUrl;
    }

    public PPUrlImage setCustomImageCoord(int[] newCoord) {
        customImgCoord = newCoord;

        return this;
    }

    @Override
    public BitmapDrawable getIcon(final PPImageCallback callback) {
        // Only the first call starts a fetch. loading is never reset, so a failed load is not
        // retried, and callbacks passed to later calls are never invoked.
        if (!loading.get()) {
            loading.set(true);

            ImageGetter.getImage(new ImageCallbackAdapter() {
                @Override
                public void onLoad(final Bitmap content) {
                    isloadingCompleted.set(true);
                    int[] imgCoord = defaultImgCoord;
                    if (customImgCoord != null) {
                        imgCoord = customImgCoord;
                    }

                    final Bitmap bitmap = ImageGetter.resize(content, null, imgCoord);

                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    PPUrlImage.this.loadingIcon.set(drawable);
                    if (callback != null) {
                        // The callback gets its own BitmapDrawable over the same resized bitmap,
                        // separate from the one stored in loadingIcon.
                        callback.onImageLoaded(new BitmapDrawable(bitmap));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    isloadingCompleted.set(true);
                    PPUrlImage.this.loadingIcon.set(defaultIcon);
                    if (callback != null) {
                        callback.onImageLoaded(defaultIcon);
                    }
                }

            }, imgUrl, true);
        }

        // On the first call this is normally still the placeholder, because the fetch is
        // asynchronous.
        return loadingIcon.get();
    }

    /**
     * Becomes true after either a successful load or an error.
     */
    public boolean isLoadingComplete() {
        return isloadingCompleted.get();
    }

    public BitmapDrawable getImage() {
        return loadingIcon.get();
    }

    public String getImageUrl() {
        return imgUrl;
    }

}
