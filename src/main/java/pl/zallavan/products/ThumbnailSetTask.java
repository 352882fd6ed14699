/*
 * Runnable, posted after a successful load, that shows the bitmap in its row. It also stores the
 * bitmap on the product, so later binds of that product skip the reload.
 */
package pl.zallavan.products;

import android.graphics.Bitmap;

final class ThumbnailSetTask implements Runnable {

	final ThumbnailLoadTask task;
	final Bitmap bitmap;

	ThumbnailSetTask(ThumbnailLoadTask task, Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		task.holder.thumbFlipper.setDisplayedChild(0);
		task.holder.thumbnail.setImageBitmap(bitmap);
		task.product.setBitmap(bitmap);
	}
}
