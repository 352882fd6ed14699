/*
 * Posted by applyState for a non-empty result; like ShowAnimatorFirstChild, it selects child 0.
 */
package pl.zallavan.product;

final class ShowAnimatorFirstChildOnLoad implements Runnable {
	final OffersStatusHandler owner;

	ShowAnimatorFirstChildOnLoad(OffersStatusHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.emptyViewAnimator.setDisplayedChild(0);
	}
}
