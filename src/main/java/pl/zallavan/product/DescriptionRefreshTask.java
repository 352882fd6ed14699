/*
 * Runnable that asks the loader's owning fragment to show its description;
 * ProductDescriptionLoader posts it through runOnUi.
 */
package pl.zallavan.product;

final class DescriptionRefreshTask implements Runnable {
    final ProductDescriptionLoader parent;

    DescriptionRefreshTask(ProductDescriptionLoader parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.owner.showDescription();
    }
}
