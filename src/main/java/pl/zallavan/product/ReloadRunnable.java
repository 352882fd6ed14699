/*
 * Runnable that reruns the fragment's loadProduct; onCreate stores it as the fragment's
 * refreshTask.
 */
package pl.zallavan.product;

final class ReloadRunnable implements Runnable {
    final ProductAboutFragment fragment;

    ReloadRunnable(ProductAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadProduct();
    }
}
