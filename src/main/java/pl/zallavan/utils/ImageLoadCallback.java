/*
 * Implemented by callers of UiUtils.displayImage; when a callback is passed, a failed load leaves
 * the loading child showing for the callback to handle.
 */
package pl.zallavan.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * The result of UiUtils.displayImage: the loaded bitmap, or the reason the load failed.
 */
public interface ImageLoadCallback {

    void onImageLoaded(Bitmap bitmap);

    void onImageFailed(FailReason failReason);
}
