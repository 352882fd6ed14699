/*
 * Forwards pager callbacks to both the circle indicator and the image adapter, so the two stay in
 * step with the pager.
 */
package pl.zallavan.gallery;

import android.support.v4.view.ViewPager;

final class GalleryPageChangeListener implements ViewPager.OnPageChangeListener
{
	final ProductGallery gallery;

	GalleryPageChangeListener(ProductGallery gallery)
	{
		this.gallery = gallery;
	}

	@Override
	public final void onPageSelected(int position)
	{
		gallery.pageIndicator.onPageSelected(position);
		gallery.galleryAdapter.onPageSelected(position);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// The adapter also gets onPageSelected with the scrolled position, so it follows the page
		// being dragged.
		gallery.pageIndicator.onPageScrolled(position, positionOffset,
				positionOffsetPixels);
		gallery.galleryAdapter.onPageSelected(position);
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
		gallery.pageIndicator.onPageScrollStateChanged(state);
		gallery.galleryAdapter.onPageScrollStateChanged(state);
	}
}
