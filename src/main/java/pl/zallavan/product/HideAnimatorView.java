/*
 * Posted runnable that hides the offers handler's emptyViewAnimator on the handler's thread.
 */
package pl.zallavan.product;

import android.view.View;

final class HideAnimatorView implements Runnable {
	final OffersStatusHandler owner;

	HideAnimatorView(OffersStatusHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.emptyViewAnimator.setVisibility(View.GONE);
	}
}
