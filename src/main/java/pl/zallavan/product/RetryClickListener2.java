package pl.zallavan.product;

import android.view.View;

final class RetryClickListener2 implements View.OnClickListener {
    final ErrorViewSetup parent;

    RetryClickListener2(ErrorViewSetup parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        // Retries the whole product load, not just the failed request.
        parent.owner.loadProduct();
    }
}
