/*
 * Fallback refresh for loadItems, sent through the activity's runOnUiThread when the adapter was
 * built without a handler.
 */
package pl.zallavan.product;

final class NotifyAfterLoadActivity implements Runnable {
    final ProductListAdapter owner;

    NotifyAfterLoadActivity(ProductListAdapter productListAdapter) {
        owner = productListAdapter;
    }

    @Override
    public final void run() {
        owner.notifyDataSetChanged();
    }
}
