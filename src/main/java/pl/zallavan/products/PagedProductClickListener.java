/*
 * One listener per list row, bound to that row's product; a tap opens it through
 * ProductListFragment.openProduct with the flag true, while
 * SimpleProductListActivity.openProductView passes false.
 */
package pl.zallavan.products;

import android.view.View;

import pl.zallavan.product.Product;

/**
 * Opens the product of a list row through the adapter's activity.
 */
final class PagedProductClickListener implements View.OnClickListener {
    
        final ProductAdapter adapter;
        
        final Product product;
    
        PagedProductClickListener(ProductAdapter adapter, Product product) {
            this.adapter = adapter;
            this.product = product;
        }
    
        @Override
        public final void onClick(View v) {
            // Uses the adapter's activity field, set in the ProductAdapter constructor.
            ProductListFragment.openProduct(adapter.activity, product, true);
        }
    }
