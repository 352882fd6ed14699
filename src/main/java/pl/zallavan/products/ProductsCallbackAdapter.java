/*
 * Load listener that copies, into the fragment's resultHasCategories flag, whether a finished
 * product search returned categories.
 */
package pl.zallavan.products;

import pl.zallavan.api.ProductSearchTask;

final class ProductsCallbackAdapter implements ProductLoadListener {

	final ProductListFragment owner;

	ProductsCallbackAdapter(ProductListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onProductsLoaded(ProductSearchTask task) {
		owner.resultHasCategories = task.hasCategories();
	}

}
