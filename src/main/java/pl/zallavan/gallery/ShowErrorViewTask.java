/*
 * Handler task that switches the animator to child 2, the error view.
 */
package pl.zallavan.gallery;

final class ShowErrorViewTask implements Runnable
{
	final ProductGallery gallery;

	ShowErrorViewTask(ProductGallery gallery)
	{
		this.gallery = gallery;
	}

	@Override
	public final void run()
	{
		gallery.viewAnimator.setDisplayedChild(2);
	}
}
