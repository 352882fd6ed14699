/*
 * Switches the about page's animator to its second child once ShopDetailsUpdater has filled in the
 * shop details.
 */
package pl.zallavan.shops;

final class ShowSecondChildRunnable implements Runnable {
    final ShopAboutFragment fragment;

    ShowSecondChildRunnable(ShopAboutFragment shopAboutFragment) {
        this.fragment = shopAboutFragment;
    }

    @Override
    public final void run() {
        this.fragment.animator.setDisplayedChild(1);
    }
}
