/*
 * Switches the fragment's animator to child 1, the loading page used by showLoading. It must run
 * on the UI thread.
 */
package pl.zallavan.product;

final class ShowLoadingRunnable implements Runnable {
    final ProductAboutFragment fragment;

    ShowLoadingRunnable(ProductAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.animator.setDisplayedChild(1);
    }
}
