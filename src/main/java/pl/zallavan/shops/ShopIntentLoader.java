/*
 * Handles the shop view's launch intent, then starts loading its shops, in that order.
 */
package pl.zallavan.shops;

final class ShopIntentLoader implements Runnable {
    final ShopView shopView;

    ShopIntentLoader(ShopView shopView) {
        this.shopView = shopView;
    }

    @Override
    public final void run() {
        shopView.handleIntent(shopView.getIntent());
        shopView.loadShops();
    }
}
