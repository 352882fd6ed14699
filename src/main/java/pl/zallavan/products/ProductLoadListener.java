/*
 * Callback that receives each non-empty page of product search results.
 */
package pl.zallavan.products;

import pl.zallavan.api.ProductSearchTask;

public interface ProductLoadListener {
	void onProductsLoaded(ProductSearchTask loadRequest);
}
