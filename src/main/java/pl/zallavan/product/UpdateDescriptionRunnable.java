/*
 * Runnable that calls the fragment's showDescription; onDescriptionLoaded posts it through runOnUi
 * to render the description.
 */
package pl.zallavan.product;

final class UpdateDescriptionRunnable implements Runnable {
    final ProductAboutFragment fragment;

    UpdateDescriptionRunnable(ProductAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showDescription();
    }
}
