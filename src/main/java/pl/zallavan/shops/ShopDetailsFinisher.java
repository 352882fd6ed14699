/*
 * Runnable that asks the fragment's root view for a new layout pass.
 */
package pl.zallavan.shops;

/**
 * Runs after the row updates that ShopDetailsUpdater posted: the page is laid out again for the
 * rows shown and hidden.
 */
final class ShopDetailsFinisher implements Runnable {
    final ShopAboutFragment fragment;

    ShopDetailsFinisher(ShopAboutFragment shopAboutFragment) {
        this.fragment = shopAboutFragment;
    }

    @Override
    public final void run() {
        // When rootView is null, nothing happens.
        if (this.fragment.rootView != null)
            this.fragment.rootView.requestLayout();
    }
}
