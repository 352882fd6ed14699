/*
 * ProductAdapter for the bestseller list: the constructor gives its parent a TopProductsTask for
 * the country config, and onChunkLoaded adds each page's products.
 */
package pl.zallavan.products;

import android.app.Activity;
import android.os.Handler;

import pl.ixdavia.common.LoadCallback;
import pl.ixdavia.common.chunk.api.Command;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.TopProductsTask;

/**
 * The bestseller list: TopProductsTask pages, ten products each.
 */
public final class ProductListingAdapter extends ProductAdapter {

	public ProductListingAdapter(Activity activity, Handler handler, LoadCallback loadCallback) {
		super(activity, handler, new TopProductsTask(MainMenuActivity.countryConfig), loadCallback);
	}

	@Override
	protected final void onChunkLoaded(Command command) {
		// Unlike CategoryProductAdapter, an empty page sends no notice; the cast expects the
		// TopProductsTask command.
		addElements(((TopProductsTask) command).getProducts());
	}
}
