/*
 * Opens the clicked product with ProductListFragment.openProduct, using the adapter's activity;
 * getView attaches a new one to each row, bound to that row's Product.
 */
package pl.zallavan.product;

import android.view.View;

import pl.zallavan.products.ProductListFragment;

final class ProductClickListener implements View.OnClickListener {
    final ProductListAdapter owner;
    final Product product;

    ProductClickListener(ProductListAdapter productListAdapter, Product product) {
        owner = productListAdapter;
        this.product = product;
    }

    @Override
    public final void onClick(View v) {
        ProductListFragment.openProduct(owner.mActivity, product, false);
    }
}
