/*
 * One of four identical runnables that switch the animator to child 2; the index is repeated in
 * each, so all four must change together.
 */
package pl.zallavan.product;

/**
 * Shows child 2 of the empty-view animator after a retry notice.
 */
final class ShowErrorChildOnRetry implements Runnable {
	final OffersStatusHandler owner;

	ShowErrorChildOnRetry(OffersStatusHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Reads emptyViewAnimator at run time.
		owner.emptyViewAnimator.setDisplayedChild(2);
	}
}
