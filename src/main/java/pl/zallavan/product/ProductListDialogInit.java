/*
 * Runs on the UI thread from the adapter constructor and stores a DialogShower, which builds the
 * out-of-memory dialog, in the adapter's dialogRunnable.
 */
package pl.zallavan.product;

import android.app.Activity;

final class ProductListDialogInit implements Runnable {
    final ProductListAdapter owner;
    final Activity activity;

    ProductListDialogInit(ProductListAdapter productListAdapter, Activity activity) {
        owner = productListAdapter;
        this.activity = activity;
    }

    @Override
    public final void run() {
        owner.dialogRunnable = new DialogShower(this);
    }
}
