/*
 * Posted through the adapter's handler by clearItems to redraw the list once every item is gone.
 */
package pl.zallavan.product;

final class NotifyAfterClear implements Runnable {
    final ProductListAdapter owner;

    NotifyAfterClear(ProductListAdapter productListAdapter) {
        owner = productListAdapter;
    }

    @Override
    public final void run() {
        owner.notifyDataSetChanged();
    }
}
