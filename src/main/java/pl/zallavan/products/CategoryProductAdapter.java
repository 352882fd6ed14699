/*
 * ProductAdapter for one category's products: the constructor builds a ProductListLoader from the
 * country config and the category, sort and filter arguments, and onChunkLoaded adds each loaded
 * chunk and tells the listener when a chunk came back empty.
 */
package pl.zallavan.products;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

import pl.zallavan.ListCallback;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ProductListLoader;
import pl.zallavan.product.Product;
import pl.zallavan.search.SortOrder;
import pl.ixdavia.common.LoadCallback;
import pl.ixdavia.common.chunk.api.Command;

/**
 * List adapter for ProductListLoader results: the products of one category.
 */
public final class CategoryProductAdapter extends ProductAdapter {

	private ListCallback listener;
	private Activity activity;
	
	public CategoryProductAdapter(Activity activity, Handler handler,
			LoadCallback loadCallback,
			long categoryId, SortOrder sortOrder, String sortDirection, String filters,
			boolean includeRestricted, ListCallback listener) {
		super(activity, handler, new ProductListLoader(MainMenuActivity.countryConfig,
				categoryId, sortOrder, sortDirection, filters, includeRestricted),
				loadCallback);
		this.listener = listener;
		this.activity = activity;
	}
	
	@Override
	protected final void onChunkLoaded(Command command) {
		// The cast expects the ProductListLoader handed to the parent; any other command type
		// would throw ClassCastException.
		ProductListLoader loadRequest = (ProductListLoader)command;
		List<Product> products = loadRequest.getProducts();

		// addElements runs even for an empty chunk, and when the listener is null an empty chunk
		// simply sends no notice.
		addElements(products);
		// An empty chunk tells the listener there are no results. A non-empty chunk only adds
		// rows.
		if (products.size()> 0) {
			
		} else if (listener != null){
			listener.setResultsAvailable(false);
		}
	}
}
