/*
 * Runs on the UI thread after the URLs load and builds the pager. The pager and indicator are
 * looked up once and reused, but a new adapter is built from the URLs on every load, so a retry
 * replaces the old pages. It then attaches the indicator, shows the indicator only for several
 * pages, and installs the shared page listener.
 */
package pl.zallavan.gallery;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.pazaruvaj.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.net.URL;

import pl.zallavan.product.ImagePagerAdapter;

final class ShowGalleryTask implements Runnable
{
	final ImageLoadTask loadTask;
	final URL[]		 urls;

	ShowGalleryTask(ImageLoadTask galleryLoader, URL[] urls)
	{
		loadTask = galleryLoader;
		this.urls = urls;
	}

	@Override
	public final void run()
	{
		if (loadTask.gallery.pager == null)
		{
			loadTask.gallery.pager = (ViewPager) loadTask.gallery.findViewById(R.id.galleryPager);
			loadTask.gallery.pager.setOnPageChangeListener(loadTask.gallery.galleryAdapter);
		}
		loadTask.gallery.galleryAdapter = new ImagePagerAdapter(loadTask.gallery.getSupportFragmentManager(),
				loadTask.gallery, urls, false, loadTask.gallery.product, R.layout.product_offers_gallery_element_pinch,
				loadTask.gallery.pager);
		try
		{
			// Exceptions from setAdapter are only printed, so the rest of the setup still runs.
			loadTask.gallery.pager.setAdapter(loadTask.gallery.galleryAdapter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (loadTask.gallery.pageIndicator == null)
		{
			loadTask.gallery.pageIndicator = (CirclePageIndicator) loadTask.gallery.findViewById(R.id.galleryPagerTitle);
		}
		loadTask.gallery.pageIndicator.setViewPager(loadTask.gallery.pager);
		// With fewer than two pages, such as a single image, the dots are hidden; with three they
		// show.
		if (loadTask.gallery.galleryAdapter.getCount() < 2)
		{
			loadTask.gallery.pageIndicator.setVisibility(View.GONE);
		}
		else
		{
			loadTask.gallery.pageIndicator.setVisibility(View.VISIBLE);
		}
		loadTask.gallery.pager.setOffscreenPageLimit(0);
		// Replaces the listener set during the first lookup, so callbacks reach both the indicator
		// and the adapter.
		loadTask.gallery.pager.setOnPageChangeListener(new GalleryPageChangeListener(loadTask.gallery));
		// The -1 marker means the requested page is applied only on the first successful load, not
		// on retries.
		if (loadTask.gallery.selectedItem != -1)
		{
			loadTask.gallery.pager.setCurrentItem(loadTask.gallery.selectedItem);
			loadTask.gallery.selectedItem = -1;
		}
	}
}
