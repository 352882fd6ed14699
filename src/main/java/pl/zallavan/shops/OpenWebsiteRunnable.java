/*
 * Runnable that opens the shop through ProductOffersAdapter.openShop, reading the fragment's
 * activity when it runs rather than at construction.
 */
package pl.zallavan.shops;

import pl.zallavan.product.ProductOffersAdapter;

/**
 * Opens the shop's site through its click link, tagged with the product id the shop was opened
 * from (kept in updateTime).
 */
final class OpenWebsiteRunnable implements Runnable {
    final ShopAboutFragment fragment;
    final Shop shop;

    OpenWebsiteRunnable(ShopAboutFragment shopAboutFragment, Shop shop) {
        this.fragment = shopAboutFragment;
        this.shop = shop;
    }

    @Override
    public final void run() {
        // getActivity returns null once the fragment is detached, and that null is passed on as it
        // is.
        ProductOffersAdapter.openShop(this.fragment.getActivity(), this.shop, this.shop.getUpdateTime());
    }
}
