/*
 * Click handler for the error view's reload button; it reaches loadProduct through the
 * ErrorViewSetup's owner field.
 */
package pl.zallavan.product;

import android.view.View;

final class ReloadProductClickListener implements View.OnClickListener {
    final ErrorViewSetup parent;

    ReloadProductClickListener(ErrorViewSetup parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        // Retries the whole product load, not just the failed request.
        parent.owner.loadProduct();
    }
}
