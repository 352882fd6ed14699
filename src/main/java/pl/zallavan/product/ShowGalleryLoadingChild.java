/*
 * Posted before the gallery fetch unless child 1 already shows; it selects child 1.
 */
package pl.zallavan.product;

final class ShowGalleryLoadingChild implements Runnable {
	final ProductOffersFragment fragment;

	ShowGalleryLoadingChild(ProductOffersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.galleryAnimator.setDisplayedChild(1);
	}
}
