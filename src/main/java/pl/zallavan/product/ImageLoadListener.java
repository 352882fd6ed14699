/*
 * Handles image-load results for ProductImageFragment. A success needs no work here, and only
 * failures act. A missing file posts PlaceholderRunnable through the fragment's handler to show
 * the empty placeholder. Any other cause switches to the error view with its retry button.
 */
package pl.zallavan.product;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.FileNotFoundException;

import pl.zallavan.utils.ImageLoadCallback;

final class ImageLoadListener implements ImageLoadCallback {
  final ProductImageFragment holder;
  final ViewAnimator imageAnimator;
  final ImageView imageView;

  ImageLoadListener(ProductImageFragment holder, ViewAnimator imageAnimator, ImageView imageView) {
    this.holder = holder;
    this.imageAnimator = imageAnimator;
    this.imageView = imageView;
  }

  @Override
  public final void onImageLoaded(Bitmap loadedImage) {}

  @Override
  public final void onImageFailed(FailReason failReason) {
    // A missing file gets the placeholder, posted through the fragment's handler. Every other
    // failure goes to showErrorView.
    if (failReason.getCause() instanceof FileNotFoundException) {
      this.holder.mHandler.post(new PlaceholderRunnable(this));
    } else {
      ProductImageFragment.showErrorView(this.holder, this.imageAnimator);
    }
  }
}
