/*
 * Switches an image animator to its error child, index 2, and wires the refresh button inside it
 * so that a click reloads the fragment's image through RetryClickListener.
 */
package pl.zallavan.product;

import android.view.View;
import android.widget.ViewAnimator;

import com.pazaruvaj.R;

final class ErrorViewRunnable implements Runnable {
  final ProductImageFragment holder;
  final ViewAnimator animator;

  ErrorViewRunnable(ProductImageFragment productImageFragment, ViewAnimator imageAnimator) {
    this.holder = productImageFragment;
    this.animator = imageAnimator;
  }

  @Override
  public final void run() {
    this.animator.setDisplayedChild(2);
    View errorButton = this.animator.findViewById(R.id.error_refresh_categories_button);
    errorButton.setOnClickListener(new RetryClickListener(this));
  }
}
