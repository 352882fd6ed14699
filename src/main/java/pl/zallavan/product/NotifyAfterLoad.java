/*
 * Posted through the adapter's handler at the end of loadItems to redraw the rows just read.
 */
package pl.zallavan.product;

final class NotifyAfterLoad implements Runnable {
    final ProductListAdapter owner;

    NotifyAfterLoad(ProductListAdapter productListAdapter) {
        owner = productListAdapter;
    }

    @Override
    public final void run() {
        owner.notifyDataSetChanged();
    }
}
