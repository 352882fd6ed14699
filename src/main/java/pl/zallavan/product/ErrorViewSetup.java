/*
 * Runnable that switches the fragment's animator to child 2 and wires the refresh button in its
 * root view to a ReloadProductClickListener built from this task.
 */
package pl.zallavan.product;

import com.pazaruvaj.R;

final class ErrorViewSetup implements Runnable {
    final ProductAboutFragment owner;

    ErrorViewSetup(ProductAboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.animator.setDisplayedChild(2);
        owner.rootView.findViewById(R.id.error_refresh_categories_button).setOnClickListener(new ReloadProductClickListener(this));
    }
}
