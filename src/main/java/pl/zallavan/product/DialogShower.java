/*
 * Builds the out-of-memory dialog once, passing an ActivityFinisher as its callback, and shows
 * that same dialog each time it runs.
 */
package pl.zallavan.product;

import android.app.AlertDialog;

import pl.ixdavia.common.DialogUtils;

final class DialogShower implements Runnable {
    final ProductListDialogInit owner;
    AlertDialog dialog;

    DialogShower(ProductListDialogInit productListDialogInit) {
        owner = productListDialogInit;
        // Built here, against the initializer's activity, so run() only has to show it.
        dialog = DialogUtils.createOutOfMemoryDialog(owner.activity, new ActivityFinisher(this));
    }

    @Override
    public final void run() {
        dialog.show();
    }
}
