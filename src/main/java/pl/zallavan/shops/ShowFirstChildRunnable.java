/*
 * Switches the about page's animator to its first child; onCreateView posts it when another child
 * is displayed.
 */
package pl.zallavan.shops;

final class ShowFirstChildRunnable implements Runnable {
    final ShopAboutFragment fragment;

    ShowFirstChildRunnable(ShopAboutFragment shopAboutFragment) {
        this.fragment = shopAboutFragment;
    }

    @Override
    public final void run() {
        this.fragment.animator.setDisplayedChild(0);
    }
}
