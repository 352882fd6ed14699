/*
 * Background thread that shares the gallery's product through UiUtils.
 */
package pl.zallavan.gallery;

import pl.zallavan.utils.UiUtils;

final class ShareTask extends Thread
{
	final ProductGallery gallery;

	ShareTask(ProductGallery gallery)
	{
		super();
		this.gallery = gallery;
	}

	@Override
	public final void run()
	{
		UiUtils.shareProduct(gallery, gallery.product);
	}
}
