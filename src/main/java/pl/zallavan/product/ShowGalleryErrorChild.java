/*
 * Switches the gallery animator to child 2; both gallery error runnables post it.
 */
package pl.zallavan.product;

final class ShowGalleryErrorChild implements Runnable {
	final ProductOffersFragment fragment;

	ShowGalleryErrorChild(ProductOffersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.galleryAnimator.setDisplayedChild(2);
	}
}
