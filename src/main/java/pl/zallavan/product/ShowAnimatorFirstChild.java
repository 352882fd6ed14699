/*
 * Posted by onLoadStarted to switch the offers status animator to child 0.
 */
package pl.zallavan.product;

final class ShowAnimatorFirstChild implements Runnable {
	final OffersStatusHandler owner;

	ShowAnimatorFirstChild(OffersStatusHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.emptyViewAnimator.setDisplayedChild(0);
	}
}
