/*
 * Posted runnable that holds the fragment and the animator; run only switches that animator to
 * child 0.
 */
package pl.zallavan.product;

import android.widget.ViewAnimator;

/**
 * Shows the image child (0) of a gallery page's animator.
 */
final class ShowImageTask implements Runnable {
	final ProductImageFragment fragment;
	final ViewAnimator animator;

	ShowImageTask(ProductImageFragment fragment, ViewAnimator animator) {
		this.fragment = fragment;
		this.animator = animator;
	}

	@Override
	public final void run() {
		animator.setDisplayedChild(0);
	}
}
