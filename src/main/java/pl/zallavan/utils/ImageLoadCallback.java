package pl.zallavan.utils;

import android.graphics.Bitmap;

/**
 * The result of UiUtils.displayImage: the loaded bitmap, or the reason the load failed.
 */
public interface ImageLoadCallback {

    void onImageLoaded(Bitmap bitmap);

    void onImageFailed(com.b.a.b.a.a_2 failReason);
}
