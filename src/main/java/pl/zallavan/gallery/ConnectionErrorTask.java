/*
 * Posted on a connection failure; it posts ShowErrorViewTask, which switches the animator to the
 * error child.
 */
package pl.zallavan.gallery;

final class ConnectionErrorTask implements Runnable
{
	final ImageLoadTask loadTask;

	ConnectionErrorTask(ImageLoadTask loadTask)
	{
		this.loadTask = loadTask;
	}

	@Override
	public final void run()
	{
		loadTask.gallery.mHandler.post(new ShowErrorViewTask(loadTask.gallery));
	}
}
