/*
 * Loads product search results page by page. The constructor builds a ProductSearchTask from the
 * query, sort, filters, category and restriction flag, and gives it to the base adapter. Each
 * finished page arrives in onChunkLoaded, which appends the products and stores whether the result
 * has categories. It then reports an empty page to the list listener, or hands a non-empty one to
 * the callback on the UI thread.
 */
package pl.zallavan.products;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

import pl.zallavan.ListCallback;
import pl.zallavan.MainMenuActivity;
import pl.zallavan.api.ProductSearchTask;
import pl.zallavan.product.Product;
import pl.zallavan.search.SortOrder;
import pl.ixdavia.common.LoadCallback;
import pl.ixdavia.common.chunk.api.Command;

public class PagedProductAdapter extends ProductAdapter {

	private static final String TAG = PagedProductAdapter.class.getSimpleName();
	private ListCallback listener;
	boolean hasCategories = false;
	Activity activity;
	ProductLoadListener callback;
	
	public PagedProductAdapter(Activity activity, Handler handler,
			LoadCallback loadCallback,
			String query, SortOrder sortOrder, String sortDirection,
			String filters, long categoryId,
			boolean includeRestricted, ListCallback listener) {
		super(activity, handler, new ProductSearchTask(MainMenuActivity.countryConfig, query,
				sortOrder, sortDirection, filters, categoryId, includeRestricted, activity), loadCallback);
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	protected final void onChunkLoaded(Command command) {
		ProductSearchTask loadRequest = (ProductSearchTask)command;
		List<Product> products = loadRequest.getProducts();

		addElements(products);
		hasCategories = loadRequest.hasCategories();
		
		// An empty page with no listener falls through to the callback branch, so the callback can
		// also get an empty page.
		if (products.size() <= 0 && listener != null) {
			listener.setResultsAvailable(false);
		} else if (callback != null) {
			activity.runOnUiThread(new ProductCallbackRunnable(this,
					loadRequest));
		}
	}

	public final void setCallback(ProductLoadListener callback) {
		this.callback = callback;
	}
}
