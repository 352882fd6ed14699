/*
 * Shows the animator's first child with the empty placeholder drawable; ImageLoadListener posts
 * this when the image file is missing.
 */
package pl.zallavan.product;

import com.pazaruvaj.R;

final class PlaceholderRunnable implements Runnable {
  final ImageLoadListener parent;

  PlaceholderRunnable(ImageLoadListener imageLoadListener) {
    this.parent = imageLoadListener;
  }

  @Override
  public final void run() {
    this.parent.imageAnimator.setDisplayedChild(0);
    this.parent.imageView.setImageResource(R.drawable.empty_patch);
  }
}
