/*
 * Forwards gallery pager events to the fragment's indicator and adapter. Both fields are read
 * again at every event, so the listener follows whatever adapter is current.
 */
package pl.zallavan.product;

import android.support.v4.view.ViewPager;

final class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {
	final ProductOffersFragment fragment;

	GalleryPageChangeListener(ProductOffersFragment owner) {
		this.fragment = owner;
	}

	@Override
	public final void onPageSelected(int position) {
		fragment.galleryIndicator.onPageSelected(position);
		fragment.galleryAdapter.onPageSelected(position);
	}

	/**
	 * Scroll events reach the adapter as a page selection of the current position.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		fragment.galleryIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		fragment.galleryAdapter.onPageSelected(position);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		fragment.galleryIndicator.onPageScrollStateChanged(state);
		fragment.galleryAdapter.onPageScrollStateChanged(state);
	}
}
