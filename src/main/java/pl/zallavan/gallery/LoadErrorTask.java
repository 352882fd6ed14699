/*
 * Posted when URL loading fails other than by IOException; shows the error view.
 */
package pl.zallavan.gallery;

final class LoadErrorTask implements Runnable
{
	final ImageLoadTask loadTask;

	LoadErrorTask(ImageLoadTask galleryLoader)
	{
		loadTask = galleryLoader;
	}

	@Override
	public final void run()
	{
		loadTask.gallery.mHandler.post(new ShowErrorViewTask(loadTask.gallery));
	}
}
