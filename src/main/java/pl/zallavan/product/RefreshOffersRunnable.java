/*
 * Retry action for the offers adapter that restarts both the offers load and the gallery load.
 */
package pl.zallavan.product;

final class RefreshOffersRunnable implements Runnable {
	final ProductOffersFragment owner;

	RefreshOffersRunnable(ProductOffersFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.offersAdapter.startLoading();
		owner.loadGalleryImages();
	}
}
