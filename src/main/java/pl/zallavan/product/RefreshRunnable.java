/*
 * Runs on the UI thread after each loaded chunk to let the ProductView activity update its offers
 * tab.
 */
package pl.zallavan.product;

final class RefreshRunnable implements Runnable {
    final ProductOffersAdapter adapter;

    RefreshRunnable(ProductOffersAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public final void run() {

        ((ProductView) adapter.activity).updateOffersTab();
    }


}
