/*
 * Used by clearItems when the adapter has no handler; it refreshes the list through runOnUiThread.
 */
package pl.zallavan.product;

final class NotifyAfterClearUi implements Runnable {
    final ProductListAdapter owner;

    NotifyAfterClearUi(ProductListAdapter productListAdapter) {
    owner = productListAdapter;
  }

    @Override
    public final void run() {
        owner.notifyDataSetChanged();
    }
}
