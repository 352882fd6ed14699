/*
 * One of four identical runnables that switch the animator to child 2; the index is repeated in
 * each, so all four must change together.
 */
package pl.zallavan.product;

/**
 * Shows child 2 of the empty-view animator after the load is cancelled.
 */
final class ShowErrorChildOnCancel implements Runnable {
	final OffersStatusHandler owner;

	ShowErrorChildOnCancel(OffersStatusHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Reads emptyViewAnimator when it runs, not at construction.
		owner.emptyViewAnimator.setDisplayedChild(2);
	}
}
