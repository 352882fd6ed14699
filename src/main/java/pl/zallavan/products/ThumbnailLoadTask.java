/*
 * Background job run on the adapter's executor that downloads one product thumbnail. It posts the
 * outcome through the adapter's handler: a ThumbnailSetTask on success, or a ThumbnailFailTask
 * when loading throws one of the caught exceptions. This way the row's views are changed only on
 * that handler's thread.
 */
package pl.zallavan.products;

import android.graphics.Bitmap;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

import pl.ixdavia.common.http.ThumbnailLoader;
import pl.zallavan.product.Product;

final class ThumbnailLoadTask implements Runnable {

	final ProductListAdapter adapter;
	final ThumbnailLoader thumbnailLoader;
	final ProductViewHolder holder;
	final Product product;

	ThumbnailLoadTask(ProductListAdapter adapter,
			ThumbnailLoader thumbnailLoader, ProductViewHolder holder,
			Product product) {
		this.adapter = adapter;
		this.thumbnailLoader = thumbnailLoader;
		this.holder = holder;
		this.product = product;
	}

	public final void run() {
		Exception ex = null;
		try {
			Bitmap bitmap = thumbnailLoader.loadThumbnail();
			adapter.handler.post(new ThumbnailSetTask(this, bitmap));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			ex = e;
		} catch (IOException e) {
			e.printStackTrace();
			ex = e;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			ex = e;
		}
		// ex stays null on success, so the fail task is posted only after one of the caught
		// exceptions.
		if (ex != null) {
			adapter.handler.post(new ThumbnailFailTask(this));
		}
	}
	

};
