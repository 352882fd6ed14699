/*
 * Switches the animator to the content page, then starts a ContentDelayThread that later applies
 * the description height limit.
 */
package pl.zallavan.product;

final class ShowContentRunnable implements Runnable {
    final ProductAboutFragment fragment;

    ShowContentRunnable(ProductAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.animator.setDisplayedChild(0);
        new ContentDelayThread(this).start();
    }
}
