/*
 * Posted after the URL list loads; switches the gallery animator to child 0.
 */
package pl.zallavan.product;

final class ShowGalleryContentChild implements Runnable {
	final ProductOffersFragment fragment;

	ShowGalleryContentChild(ProductOffersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.galleryAnimator.setDisplayedChild(0);
	}
}
