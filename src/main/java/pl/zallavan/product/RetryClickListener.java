/*
 * Retry button listener set by ErrorViewRunnable; a click asks the owning fragment to load its
 * image again.
 */
package pl.zallavan.product;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
  final ErrorViewRunnable parent;

  RetryClickListener(ErrorViewRunnable errorViewRunnable) {
    this.parent = errorViewRunnable;
  }

  @Override
  public final void onClick(View v) {
    this.parent.holder.loadImage();
  }
}
