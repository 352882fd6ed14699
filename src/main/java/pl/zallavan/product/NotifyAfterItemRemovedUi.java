/*
 * Does the same refresh as NotifyAfterItemRemoved; removeItem sends it through runOnUiThread when
 * the adapter has no handler.
 */
package pl.zallavan.product;

final class NotifyAfterItemRemovedUi implements Runnable {
    final ProductListAdapter owner;

    NotifyAfterItemRemovedUi(ProductListAdapter productListAdapter) {
        owner = productListAdapter;
    }

    @Override
    public final void run() {
        owner.notifyDataSetChanged();
    }
}
