/*
 * Background thread that toggles the product's clipboard membership, then posts
 * ClipboardUpdateTask so the icon is refreshed on the handler's thread.
 */
package pl.zallavan.gallery;

import pl.zallavan.utils.UiUtils;

final class ClipboardTask extends Thread
{
	final ProductGallery gallery;

	ClipboardTask(ProductGallery gallery)
	{
		super();
		this.gallery = gallery;
	}

	@Override
	public final void run()
	{
		UiUtils.toggleClipboard(UiUtils.isInClipboard(gallery.product.getProductId(), gallery), gallery.product,
				gallery.mHandler, gallery);
		// Posted after the toggle, so the icon reflects the new state.
		gallery.mHandler.post(new ClipboardUpdateTask(this));
	}
}
