/*
 * Retry action for the opinions adapter; it restarts loading on the fragment's current adapter.
 */
package pl.zallavan.product;

final class RefreshOpinionsRunnable implements Runnable {
	final ProductOpinionsFragment fragment;

	RefreshOpinionsRunnable(ProductOpinionsFragment owner) {
		this.fragment = owner;
	}

	@Override
	public final void run() {
		fragment.opinionsAdapter.startLoading();
	}
}
