/*
 * Posted by loadItems when rows were found; it switches the main animator to child 0, the list.
 */
package pl.zallavan.product;

final class ShowListRunnable implements Runnable {
    final ProductListAdapter owner;

    ShowListRunnable(ProductListAdapter productListAdapter) {
        owner = productListAdapter;
    }

    @Override
    public final void run() {
        owner.mainAnimator.setDisplayedChild(0);
    }
}
