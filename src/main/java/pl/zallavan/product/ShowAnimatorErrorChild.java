/*
 * Posted runnable that switches the offers status animator to child index 2.
 */
package pl.zallavan.product;

final class ShowAnimatorErrorChild implements Runnable {
	final OffersStatusHandler owner;

	ShowAnimatorErrorChild(OffersStatusHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.emptyViewAnimator.setDisplayedChild(2);
	}
}
