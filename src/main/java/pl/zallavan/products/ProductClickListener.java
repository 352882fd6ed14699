/*
 * Click listener bound to one list row. It opens that row's product through
 * ProductListFragment.openProduct from the adapter's activity, without the single-top flag.
 */
package pl.zallavan.products;

import android.view.View;

import pl.zallavan.product.Product;

final class ProductClickListener implements View.OnClickListener {

	final ProductListAdapter adapter;
	final Product product;

	ProductClickListener(ProductListAdapter adapter, Product product) {
		this.adapter = adapter;
		this.product = product;
	}

	public final void onClick(View v) {
		ProductListFragment.openProduct(adapter.activity,
				product, false);
	}

};
