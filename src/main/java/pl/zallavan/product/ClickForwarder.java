/*
 * Click listener that passes every click on its view to the owning EnterBarcodeDialog's
 * searchAndSend.
 */
package pl.zallavan.product;

import android.view.View;

final class ClickForwarder implements View.OnClickListener {

    final EnterBarcodeDialog owner;

    ClickForwarder(EnterBarcodeDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(View view) {
        owner.searchAndSend();
    }
}
