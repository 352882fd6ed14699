/*
 * Handler task that switches the animator to child 1, the progress view.
 */
package pl.zallavan.gallery;

final class ShowProgressTask implements Runnable
{
	final ProductGallery gallery;

	ShowProgressTask(ProductGallery gallery)
	{
		this.gallery = gallery;
	}

	@Override
	public final void run()
	{
		gallery.viewAnimator.setDisplayedChild(1);
	}
}
