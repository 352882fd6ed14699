/*
 * Binds freshly loaded gallery URLs into the offers header once they are posted to the fragment's
 * handler. It looks up the pager and indicator from headerView only while the fragment's fields
 * are null, then caches them there. Each run builds a new ImagePagerAdapter for the given URLs and
 * shows the indicator dots only when the adapter reports two or more pages.
 */
package pl.zallavan.product;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pazaruvaj.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.net.URL;

final class ApplyGalleryUrlsRunnable implements Runnable {
	final LoadGalleryImagesTask task;
	final URL[] urls;

	ApplyGalleryUrlsRunnable(LoadGalleryImagesTask task, URL[] urls) {
		this.task = task;
		this.urls = urls;
	}

	@Override
	public final void run() {
		Activity activity = task.fragment.getActivity();
		// Repeated gallery loads reuse the same pager and indicator views through these cached
		// fields.
		if (task.fragment.galleryPager == null) {
			task.fragment.galleryPager = (ViewPager) task.fragment.headerView.findViewById(R.id.galleryPager);
			task.fragment.galleryPager.setOnPageChangeListener(task.fragment.galleryAdapter);
		}
		task.fragment.galleryPager.setOffscreenPageLimit(0);
		task.fragment.galleryAdapter = new ImagePagerAdapter(task.fragment.getFragmentManager(), 
				activity, urls, true, task.fragment.product, 
				R.layout.product_offers_gallery_element,
				task.fragment.galleryPager);
		task.fragment.galleryPager.setAdapter(task.fragment.galleryAdapter);

		if (task.fragment.galleryIndicator == null) {
			task.fragment.galleryIndicator = 
					(CirclePageIndicator) task.fragment.headerView.findViewById(R.id.galleryPagerTitle);
		}
		task.fragment.galleryIndicator.setViewPager(task.fragment.galleryPager);
		// The count comes from the new adapter, so a count of 0 or 1 hides the dots.
		if (task.fragment.galleryAdapter.getCount() < 2) {
			task.fragment.galleryIndicator.setVisibility(View.GONE);
		} else {
			task.fragment.galleryIndicator.setVisibility(View.VISIBLE);
		}
		// The listener reads the fragment's adapter field at each event, so it reaches whichever
		// adapter was set last.
		task.fragment.galleryPager.setOnPageChangeListener(
				new GalleryPageChangeListener(task.fragment));
	}
}
