/*
 * Retry button on the error view; each click starts a fresh background load through loadImages.
 */
package pl.zallavan.gallery;

import android.view.View;

final class GalleryRetryListener implements View.OnClickListener
{
	final ProductGallery gallery;

	GalleryRetryListener(ProductGallery gallery)
	{
		this.gallery = gallery;
	}

	@Override
	public final void onClick(View v)
	{
		gallery.loadImages();
	}
}
