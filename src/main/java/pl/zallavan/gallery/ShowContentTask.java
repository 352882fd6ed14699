/*
 * Handler task that switches the animator to child 0, the content.
 */
package pl.zallavan.gallery;

final class ShowContentTask implements Runnable
{
	final ProductGallery gallery;

	ShowContentTask(ProductGallery gallery)
	{
		this.gallery = gallery;
	}

	@Override
	public final void run()
	{
		gallery.viewAnimator.setDisplayedChild(0);
	}
}
