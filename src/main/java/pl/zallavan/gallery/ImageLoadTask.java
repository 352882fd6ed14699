/*
 * Loads the image URL list off the UI thread, then posts view changes to the gallery handler.
 */
package pl.zallavan.gallery;

import java.io.IOException;
import java.net.URL;
import java.util.List;

final class ImageLoadTask implements Runnable
{
	final ProductGallery gallery;

	ImageLoadTask(ProductGallery gallery)
	{
		this.gallery = gallery;
	}

	@Override
	public final void run()
	{
		// child 1 of the animator is the progress view
		if (gallery.viewAnimator.getDisplayedChild() != 1)
		{
			gallery.mHandler.post(new ShowProgressTask(gallery));
		}
		// ShowContentTask is posted before the URLs are built. If a URL is malformed, the later
		// error task still runs last, so the error view stays.
		try
		{
			gallery.imageUrlLoader.execute();
			List<String> urlsList = gallery.imageUrlLoader.getImageUrls();
			gallery.mHandler.post(new ShowContentTask(gallery));
			URL[] urls = new URL[urlsList.size()];
			for (int i = 0; i < urlsList.size(); i++)
			{
				urls[i] = new URL(urlsList.get(i));
			}
			gallery.mHandler.post(new ShowGalleryTask(this, urls));
		}
		catch (IOException e)
		{
			gallery.mHandler.post(new ConnectionErrorTask(this));
		}
		catch (Exception e1)
		{
			gallery.mHandler.post(new LoadErrorTask(this));
		}
	}
}
