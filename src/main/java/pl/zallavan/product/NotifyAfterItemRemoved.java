/*
 * Posted through the adapter's handler by removeItem so the list view redraws after a row is
 * dropped.
 */
package pl.zallavan.product;

final class NotifyAfterItemRemoved implements Runnable {
    final ProductListAdapter owner;

    NotifyAfterItemRemoved(ProductListAdapter productListAdapter) {
        owner = productListAdapter;
    }

    @Override
    public final void run() {
        owner.notifyDataSetChanged();
    }
}
